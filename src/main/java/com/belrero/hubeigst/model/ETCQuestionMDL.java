/*
 * Plain title and content pair for one ETC question answer.
 */
package com.belrero.hubeigst.model;

/**
 * @description:(ETC问题解答)
 */
public class ETCQuestionMDL {
    public String title;
    public String content;
}
