// Stand-in for Baidu trace's location mode: positions come from the GPS provider.
package com.baidu.trace.model;

public enum LocationMode {
    High_Accuracy
}
