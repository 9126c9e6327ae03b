package com.ALVOLIO.Qpaile.Mode;

/**
 * 左侧菜单公告对话框的一项 (the main page only keeps a list of them)
 * 
 */
public class LeftMeunDialogContact {

}
