// Stand-in for Baidu trace's protocol type: the trace server's address (baidu.trace.url) decides the protocol.
package com.baidu.trace.model;

public enum ProtocolType {
    HTTPS
}
