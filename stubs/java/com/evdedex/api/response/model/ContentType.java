// Stand-in for the chat SDK's ContentType (a content event's contentType): only the members the bundled SDK files call.
package com.evdedex.api.response.model;

public enum ContentType {
    TEXT_PLAIN("text/plain"),
    HOSTED_FILE("hosted/file"),
    FORM_INVITATION("forms/secure-invitation"),
    FORM_SUBMISSION("forms/secure-submission"),
    UNKNOWN("");

    private final String value;

    ContentType(String value) {
        this.value = value;
    }

    public static ContentType fromString(String value) {
        for (ContentType type : values()) {
            if (type.value.equalsIgnoreCase(value)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public boolean isSimpleText() {
        return this == TEXT_PLAIN;
    }

    public boolean isFile() {
        return this == HOSTED_FILE;
    }

    public boolean isFormInvitation() {
        return this == FORM_INVITATION;
    }

    public boolean isFormSubmission() {
        return this == FORM_SUBMISSION;
    }
}
