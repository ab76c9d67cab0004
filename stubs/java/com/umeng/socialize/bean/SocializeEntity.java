/*
 * Stand-in for the old Umeng Social SDK (com.umeng.socialize, not served by any registry): the
 * share entity handed to SnsPostListener.onComplete.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
