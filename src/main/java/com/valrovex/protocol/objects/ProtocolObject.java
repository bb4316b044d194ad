/*
 * Base for the device's protocol objects: each subclass supplies its object ID, and these methods
 * turn it into a Locator. The object ID node always comes first, so Locator.findObjectID can read
 * it back. The node order fixed here is what the request parser renders, giving the shapes
 * "id.prop", "id:index.prop" and "id:index.prop:innerIndex".
 */
package com.valrovex.protocol.objects;

import com.valrovex.protocol.ProtocolEnums;
import com.valrovex.protocol.locator.Locator;
import com.valrovex.protocol.locator.PathNode;

public abstract class ProtocolObject {

    public abstract int getObjectId();

    /**
     * For Configuration (ID 1) and property 4 this yields an ObjectID 1 node and a Property 4
     * node, rendered as "1.4".
     */
    public Locator buildLocatorForProperty(int propertyNumber){

        Locator locator = new Locator();
        locator.addPathNode(new PathNode(ProtocolEnums.NodeType.NodeTypeObjectID,
                                         getObjectId()));
        locator.addPathNode(new PathNode(ProtocolEnums.NodeType.NodeTypeProperty,
                                         propertyNumber));
        return locator;
    }

    public Locator buildLocatorForIndex(int index, int innerProperty){

        Locator locator = new Locator();
        locator.addPathNode(new PathNode(ProtocolEnums.NodeType.NodeTypeObjectID,
                                         getObjectId()));
        locator.addPathNode(new PathNode(ProtocolEnums.NodeType.NodeTypeIndex,
                                         index));
        locator.addPathNode(new PathNode(ProtocolEnums.NodeType.NodeTypeProperty,
                                         innerProperty));
        return locator;
    }

    /**
     * Adds an index node after the property, e.g. Valve with index 2, property 1 and inner index 3
     * renders as "3:2.1:3".
     */
    public Locator buildLocatorForIndex(int index, int innerProperty, int innerIndex){

        Locator locator = new Locator();
        locator.addPathNode( new PathNode(ProtocolEnums.NodeType.NodeTypeObjectID,
                                          getObjectId()));
        locator.addPathNode( new PathNode(ProtocolEnums.NodeType.NodeTypeIndex,
                                          index));
        locator.addPathNode( new PathNode(ProtocolEnums.NodeType.NodeTypeProperty,
                                          innerProperty));
        locator.addPathNode( new PathNode(ProtocolEnums.NodeType.NodeTypeIndex,
                                          innerIndex));
        return locator;

    }
}
