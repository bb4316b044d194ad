package com.valrovex.protocol.locator;

import com.valrovex.protocol.ProtocolEnums;

/**
 * One step of a locator path: an object ID, an index (":i") or a property (".p").
 */
public class PathNode {
    private ProtocolEnums.NodeType type;
    /**
     * What this number means depends on the type: an object ID, an index or a property number.
     */
    private int value;

    public PathNode(ProtocolEnums.NodeType type, int value) {
        this.type = type;
        this.value = value;
    }

    public ProtocolEnums.NodeType getType() {
        return type;
    }

    public int getValue() {
        return value;
    }
}
