package com.installshield.util;

/** Stand-in for the installer framework's question to the user, answered by one of its options. */
public class UserInputRequest {

    private final String title;
    private final String message;
    private final Object[] options;
    private final Object defaultOption;
    private Object response;

    public UserInputRequest(String title, String message, int type, Object[] options, Object defaultOption) {
        this.title = title;
        this.message = message;
        this.options = options;
        this.defaultOption = defaultOption;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Object[] getOptions() {
        return options;
    }

    public Object getDefaultOption() {
        return defaultOption;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }
}
