package com.ralrerix.impala.jdbc.dataengine;

import com.ralrerix.impala.dsi.dataengine.interfaces.IArray;
import com.ralrerix.impala.dsi.dataengine.interfaces.IColumn;
import com.ralrerix.impala.support.Pair;
import com.ralrerix.impala.support.exceptions.ErrorException;

import java.lang.reflect.Array;
import java.util.Stack;

/**
 * ArrayParamParser provides the function of converting an inbound array parameter to its string form
 *
 */
public abstract class ArrayParamParser {
    
    /**
     * Passed as the count to createArray to fetch every element starting at index 0.
     */
    private static final int RETRIEVE_ALL_DATA = -1;
    
    /**
     * To determine whether the IColumn object is multidimensional
     *
     * @param in_column
     * @return if the column has nested column will return true, otherwise will return false
     */
    private boolean isMultidimensional(IColumn in_column) {
        if (in_column.getTypeMetadata().getNestedColumnList() != null) {
            return true;
        }
        return false;
    }
    
    /**
     * To convert Array Param object to a string buffer
     *
     * @param in_arrayparam
     * @return returns inArrayParame information is stored in string buffer
     * @throws ErrorException
     */
    public StringBuilder arrayParamtoString(IArray in_arrayparam, String in_colName) throws ErrorException {
        // level is the nesting depth of the current array and leveltemp is the depth the output
        // has reached. Their difference decides whether to open a bracket or close one or more.
        int level = 0;
        int separatetimes = 0;
        int leveltemp = 1;
        int isFirst = 0;
        // A depth-first walk of nested arrays. Children are pushed in reverse so they pop in their
        // original order.
        Stack<Pair<IArray, Integer>> stackArrayElementLevelPair =
                new Stack<Pair<IArray, Integer>>();
        stackArrayElementLevelPair.push(new Pair<IArray, Integer>(in_arrayparam, level));
        IArray ele = null;
        Object objParamData = null;
        IColumn udtColumn = null;
        StringBuilder strRet = new StringBuilder();
        short type = 0;
        while (!stackArrayElementLevelPair.empty()) {
            ele = stackArrayElementLevelPair.peek().key();
            level = stackArrayElementLevelPair.peek().value();
            stackArrayElementLevelPair.pop();
            objParamData = ele.createArray(0, RETRIEVE_ALL_DATA);
            udtColumn = ele.getBaseColumn();
            do {
                // A gap of 1 opens a new bracket. Gaps of 2 or 3 close finished inner arrays, and
                // the loop repeats until the gap is back to 1.
                if (leveltemp - level == 1) {
                    strRet.append(in_colName + "[");
                } else if (leveltemp - level == 2) {
                    strRet.append("]," + in_colName + "[");
                    leveltemp--;
                } else if (leveltemp - level == 3) {
                    strRet.append("]");
                    leveltemp--;
                }
            } while (leveltemp - level > 1);
            // Counts brackets opened on the first descent to a leaf, so the trailing loop can
            // close every level still open at the end.
            if (isFirst == 0) {
                separatetimes++;
            }
            if (isMultidimensional(udtColumn)) {
                leveltemp++;
                level = level + 1;
                for (int i = Array.getLength(objParamData) - 1; i >= 0; i--) {
                    ele = (IArray) Array.get(objParamData, i);
                    stackArrayElementLevelPair.push(new Pair<IArray, Integer>(ele, level));
                }
            } else {
                leveltemp++;
                // The element type is read from the first leaf only and reused for all later
                // leaves.
                if (isFirst == 0) {
                    isFirst++;
                    type = udtColumn.getTypeMetadata().getType();
                }
                int iOldLength = Array.getLength(objParamData);
                for (int k = 0; k < iOldLength; k++) {
                    String tmp = getLiteral(Array.get(objParamData, k), type);
                    strRet.append(tmp);
                    // Elements are separated by commas with no trailing comma. An empty leaf array
                    // adds nothing between its brackets.
                    if (k != iOldLength - 1) {
                        strRet.append(",");
                    }
                }
            }
        }
        while (separatetimes > 0) {
            strRet.append("]");
            separatetimes--;
        }
        return strRet;
    }

    /***
     *
     * @param objParamData the data object
     * @param type the type
     * @return a string represent the objParamData
     * @throws ErrorException Common exception
     */
    public abstract String getLiteral(final Object objParamData, final short type) throws ErrorException;

}
