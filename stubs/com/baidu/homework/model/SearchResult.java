// Stand-in for the homework-search SDK's answer: a status (0 is success) and answer pages.
package com.baidu.homework.model;

public class SearchResult {
    public String[] htmls = new String[0];
    private int status;

    public SearchResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
