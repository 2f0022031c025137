// Plain stand-in of the map SDK's route-guide kinds: a simple list of turn directions of its own.
package com.baidu.mapapi.walknavi.model;

public enum RouteGuideKind {
    FRONT, RIGHT_FRONT, RIGHT, RIGHT_BACK, BACK, LEFT_BACK, LEFT, LEFT_FRONT, END
}
