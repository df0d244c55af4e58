/*
 * Stand-in for the support-chat library's chat settings (not served by any registry): the builder
 * members the app calls.
 */
package com.zenviren.pyrusservicedesk;

public final class ServiceDeskConfiguration {

    private final String userName;
    private final String chatTitle;
    private final int themeColor;
    private final String welcomeMessage;
    private final int avatarForSupport;

    private ServiceDeskConfiguration(Builder builder) {
        userName = builder.userName;
        chatTitle = builder.chatTitle;
        themeColor = builder.themeColor;
        welcomeMessage = builder.welcomeMessage;
        avatarForSupport = builder.avatarForSupport;
    }

    public String getUserName() {
        return userName;
    }

    public String getChatTitle() {
        return chatTitle;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public int getAvatarForSupport() {
        return avatarForSupport;
    }

    public static final class Builder {
        private String userName;
        private String chatTitle;
        private int themeColor;
        private String welcomeMessage;
        private int avatarForSupport;

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setChatTitle(String chatTitle) {
            this.chatTitle = chatTitle;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setWelcomeMessage(String welcomeMessage) {
            this.welcomeMessage = welcomeMessage;
            return this;
        }

        public Builder setAvatarForSupport(int avatarForSupport) {
            this.avatarForSupport = avatarForSupport;
            return this;
        }

        public ServiceDeskConfiguration build() {
            return new ServiceDeskConfiguration(this);
        }
    }
}
