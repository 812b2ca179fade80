// Stand-in for the chat SDK's FileSharingType (file extension to kind of file): only the members the bundled SDK files call.
package com.evdedex.messaging.background.filesharing;

public enum FileSharingType {
    JPG(CommonFileType.IMAGE),
    PNG(CommonFileType.IMAGE),
    PDF(CommonFileType.DOCUMENT),
    DOCX(CommonFileType.DOCUMENT),
    XLSX(CommonFileType.DOCUMENT),
    PPTX(CommonFileType.DOCUMENT),
    M4A(CommonFileType.VOICE),
    UNKNOWN(CommonFileType.UNKNOWN);

    public enum CommonFileType {
        IMAGE, DOCUMENT, VOICE, UNKNOWN
    }

    private final CommonFileType commonFileType;

    FileSharingType(CommonFileType commonFileType) {
        this.commonFileType = commonFileType;
    }

    public CommonFileType getCommonFileType() {
        return commonFileType;
    }

    public static FileSharingType getFileTypeFromExtension(String extension) {
        for (FileSharingType type : values()) {
            if (type.name().equalsIgnoreCase(extension)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
