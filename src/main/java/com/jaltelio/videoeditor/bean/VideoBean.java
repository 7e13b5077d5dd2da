/*
 * Gson fills the private fields by name, so each field name must match its JSON key. The nested
 * classes follow the JSON's nesting: data.main_video.info and .source, and
 * data.related_list.videos. A key missing from the answer leaves its field null, and the getters
 * pass that null on, so callers must check each level.
 */
package com.jaltelio.videoeditor.bean;

import java.util.List;

/**
 * The info API's answer (Gson) for one video page.
 */
public class VideoBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * Either may be null when the answer lacks it.
         */
        private MainVideoDTO main_video;
        private RelatedListDTO related_list;

        public MainVideoDTO getMain_video() {
            return main_video;
        }

        public RelatedListDTO getRelated_list() {
            return related_list;
        }

        public static class MainVideoDTO {
            private InfoDTO info;
            private SourceDTO source;

            public InfoDTO getInfo() {
                return info;
            }

            public SourceDTO getSource() {
                return source;
            }

            public static class InfoDTO {
                private String title;
                private String author;
                private String author_avatar;

                public String getTitle() {
                    return title;
                }

                public String getAuthor() {
                    return author;
                }

                public String getAuthor_avatar() {
                    return author_avatar;
                }
            }

            public static class SourceDTO {
                /**
                 * The value of source.mp4 exactly as given; nothing here checks it.
                 */
                private String mp4;

                public String getMp4() {
                    return mp4;
                }
            }
        }

        public static class RelatedListDTO {
            /**
             * One element per related entry, in the answer's order; null rather than empty when
             * the key is absent.
             */
            private List<VideosDTO> videos;

            public List<VideosDTO> getVideos() {
                return videos;
            }

            public static class VideosDTO {
                private String img;
                private String title;

                public String getImg() {
                    return img;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
