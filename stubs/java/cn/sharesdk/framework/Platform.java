// Stand-in for ShareSDK's Platform: a share target; Android's share sheet picks the target here, so none is named.
package cn.sharesdk.framework;

public class Platform {
}
