// Stand-in for the chat SDK's SourceContent (a link preview's content): only what the bundled SDK files use.
package com.evdedex.infra.utils;

public class SourceContent {

    private final String url;
    private final String title;
    private final String description;
    private final String imageUrl;

    public SourceContent(String url, String title, String description, String imageUrl) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
