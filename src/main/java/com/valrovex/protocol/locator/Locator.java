/*
 * Holds the ordered path of nodes that addresses one value on the device. The path starts with an
 * object ID node, followed by index and property nodes. The request parser renders these nodes in
 * list order, so the order added is the order sent.
 */
package com.valrovex.protocol.locator;

import android.util.Log;

import com.valrovex.protocol.ProtocolEnums;

import java.util.ArrayList;

public class Locator {

    private ArrayList<PathNode> path = new ArrayList<>();

    public ArrayList<PathNode> getPath() {
        return path;
    }

    public void setPath(ArrayList<PathNode> path) {
        this.path = path;
    }


    public void addPathNode(PathNode pathNode){

        path.add(pathNode);

    }

    /**
     * Returns the first node's value only when it is an object ID node. A first node of another
     * type gives -1, and so does an empty or null path, which throws inside the try and is logged.
     */
    public int findObjectID() {
        try {
            PathNode objectNode = path.get(0);
            if (objectNode.getType().equals(ProtocolEnums.NodeType.NodeTypeObjectID)) {
                return objectNode.getValue();
            }

        }catch (Exception e){
            Log.i("Locator", "Locator path must start from ObjectID");
        }


        return -1;

    }

    /**
     * Equal only when both paths have the same length and every node pair matches in type and
     * value. A null argument throws inside the try and is reported as false.
     */
    public  boolean  isEqualLocator(Locator locator){

        try {
            if(path.size() != locator.path.size())
                return false;
            for(int i=0; i < path.size();i++){
                PathNode pathNode1 = path.get(i);
                PathNode pathNode2 = locator.path.get(i);

                if(pathNode1.getType() != pathNode2.getType() || pathNode1.getValue() != pathNode2.getValue())
                    return false;
            }
        }catch (Exception e){
            Log.i("Locator", "Error: "+e);
            return false;
        }

        return true;
    }


}
