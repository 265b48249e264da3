// Stand-in for Baidu trace's push message: only named by OnTraceListener, never sent here.
package com.baidu.trace.model;

public class PushMessage {
}
