package com.raltetix.mobizen.gametalk.model;

/**
 * 리스트 섹션의 머리글. desc 는 제목 뒤에 붙고, link 가 있으면 "더보기"로 연다.
 */
public class SectionHeader implements SectionItem {
    public String title;
    public String desc;
    public String link;

    public SectionHeader(String title) {
        this.title = title;
    }

    public SectionHeader(String title, String desc, String link) {
        this.title = title;
        this.desc = desc;
        this.link = link;
    }
}
