/*
 * Holds a parsed topic list: a total count plus topics, each with an id, a name and album ids.
 */
package sjty.com.fengtengaromatherapy.ximalaya.bean;

import java.util.List;

/**
 * 助眠专题列表（assisted_sleep/topics 接口返回的 JSON，由 Gson 解析）
 */
public class OperationCategories {

    private int total_count;
    private List<Topic> categories;

    public static class Topic {
        private long id;
        private String name;
        private List<Long> album_ids;
    }
}
