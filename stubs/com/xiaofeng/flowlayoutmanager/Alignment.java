// Stand-in for FlowLayoutManager (com.xiaofeng.flowlayoutmanager, once on jcenter/JitPack, no
// registry here serves it): Alignment. See FlowLayoutManager.
package com.xiaofeng.flowlayoutmanager;

/** Where each row of a FlowLayoutManager starts. */
public enum Alignment {
    LEFT
}
