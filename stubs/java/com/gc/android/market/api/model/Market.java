// Stand-in for android-market-api (com.gc.android.market.api.model.Market): the request and answer types the app uses.
package com.gc.android.market.api.model;

import java.util.Collections;
import java.util.List;

public final class Market {
    private Market() {
    }

    public static final class RequestContext {
        private RequestContext() {
        }

        public static final class Builder {
            /**
             * This setter and those of AppsRequest.Builder drop their values, so every request
             * carries nothing. The library's builders keep them.
             */
            public Builder setAndroidId(String androidId) {
                return this;
            }
        }
    }

    public static final class ResponseContext {
    }

    public static final class AppsRequest {
        private AppsRequest() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            public Builder setQuery(String query) {
                return this;
            }

            public Builder setStartIndex(int startIndex) {
                return this;
            }

            public Builder setEntriesCount(int entriesCount) {
                return this;
            }

            public Builder setWithExtendedInfo(boolean withExtendedInfo) {
                return this;
            }

            public AppsRequest build() {
                return new AppsRequest();
            }
        }
    }

    public static final class AppsResponse {
        private final List<App> apps;

        public AppsResponse(List<App> apps) {
            this.apps = Collections.unmodifiableList(apps);
        }

        public List<App> getAppList() {
            return apps;
        }

        public int getAppCount() {
            return apps.size();
        }
    }

    public static final class App {
        public enum AppType {
            NONE, APPLICATION, RINGTONE, WALLPAPER, GAME
        }

        /**
         * Nothing here ever sets these fields, so the getters give null or 0. The library's App
         * holds the values the market sends.
         */
        private AppType appType;
        private String title;
        private String packageName;
        private int versionCode;
        private String version;
        private String creator;
        private ExtendedInfo extendedInfo;

        public AppType getAppType() {
            return appType;
        }

        public String getTitle() {
            return title;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public String getVersion() {
            return version;
        }

        public String getCreator() {
            return creator;
        }

        public ExtendedInfo getExtendedInfo() {
            return extendedInfo;
        }

        public static final class ExtendedInfo {
            private String category;

            public String getCategory() {
                return category;
            }
        }
    }
}
