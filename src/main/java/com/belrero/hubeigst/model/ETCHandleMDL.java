/*
 * Plain title and content pair for one ETC handling step.
 */
package com.belrero.hubeigst.model;

/**
 * @description:(ETC办理步骤)
 */
public class ETCHandleMDL {
    public String title;
    public String content;
}
