package org.xutils.http;

/**
 * Stand-in for xUtils3's RequestParams (not served): the url of a download, where to save it and
 * whether a partly saved file is continued.
 */
public class RequestParams {
    private final String uri;
    private boolean autoResume = false;
    private String saveFilePath;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }
}
