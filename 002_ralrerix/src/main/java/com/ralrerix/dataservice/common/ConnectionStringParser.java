package com.ralrerix.dataservice.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * parse the connection string for the provider.
 */
public class ConnectionStringParser
{
    // ------------------------------------------------------
    // constants
    private final char SEMICOLON_C = ';';
    private final char OPENBRACE_C = '{';
    private final char CLOSEBRACE_C = '}';
    private final String SEMICOLON = ";";
    private final String OPENBRACE = "{";
    private final String CLOSEBRACE = "}";
    private final String EQUALSYMBOL = "=";
    private final int NPOS = -1;

    // true if connection string is valid.
    private boolean mIsConnStringValid = true;

    // connection string
    private String mConnectionString;

    // complete connection string
    private StringBuilder mCompleteString = new StringBuilder();

    // connection string with no password
    private StringBuilder mCompleteStringNoPassword = new StringBuilder();

    // all the parameter names
    private Set<String> mUsedParammeterNames = new HashSet();

    // all the parameters
    private Map<String, String> mParameterMap = new LinkedHashMap();

    /**
     * Constructor
     */
    public ConnectionStringParser(String connString)
    {
        mConnectionString = connString;
        // Parsing must finish before the strings are built, because createCompleteString walks
        // mParameterMap in insertion order.
        mIsConnStringValid = parseConnectionString(mConnectionString, mParameterMap);
        createCompleteString(mCompleteString, mCompleteStringNoPassword);
    }

    /**
     * return the complete connection string
     */
    public String getCompleteString()
    {
        return mCompleteString.toString();
    }
    /**
     * return the complete connection string without the password
     */
    public String getCompleteStringNoPassword()
    {
        return mCompleteStringNoPassword.toString();
    }

    /**
     * return true if the flag is set, otherwise, return false;
     */
    public boolean IsFlagPresent(String flag)
    {
        // A flag is a name that appeared with no '=' in the input. A parameter whose value is ";"
        // also counts as a flag.
        if( (mParameterMap.get(flag) != null) && 
            mParameterMap.get(flag).equals(SEMICOLON) ) {
            return true;
        }
        return false;
    }

    /*
     * private methods
     */
    /**
     * build complete string and complete string without password
     */
    private void createCompleteString(StringBuilder completeString, 
                                      StringBuilder completeStringNoPwd)
    {
        // Use regex is slightly inefficient, but for now, using it.
        for( Map.Entry<String, String> entry : mParameterMap.entrySet() ) {

            String name = entry.getKey();
            String value = entry.getValue();

            // A flag is stored with ";" as its value, so it is written back as the bare name
            // followed by ";". A real value of exactly ";" takes this path as well and loses its
            // "=".
            if( value.equals(SEMICOLON) ) {
                completeString.append(name);
                completeString.append(SEMICOLON);
                completeStringNoPwd.append(name);
                completeStringNoPwd.append(SEMICOLON);
                continue;
            }

            boolean containsSpecialSymbol = false;

            // escape is needed if string has special symbol.
            String pattern = ".*[ =;{}].*";
            // The value is wrapped in braces if it contains a space, '=', ';', '{' or '}'. For
            // example "a b" becomes "{a b}" and "abc" stays as it is.
            if( value.matches(pattern) ) {
                containsSpecialSymbol = true;
            }

            completeString.append(name);
            completeString.append(EQUALSYMBOL);
            if(containsSpecialSymbol) {
                completeString.append(OPENBRACE);
                completeString.append(value);
                completeString.append(CLOSEBRACE);
                completeString.append(SEMICOLON);
            }
            else {
                completeString.append(value);
                completeString.append(SEMICOLON);
            }

            // Only the key "PWD" is left out, and it is matched in any letter case.
            if(!name.equalsIgnoreCase("PWD")) {
                completeStringNoPwd.append(name);
                completeStringNoPwd.append(EQUALSYMBOL);
                if(containsSpecialSymbol) {
                    completeStringNoPwd.append(OPENBRACE);
                    completeStringNoPwd.append(value);
                    completeStringNoPwd.append(CLOSEBRACE);
                    completeStringNoPwd.append(SEMICOLON);
                }
                else {
                    completeStringNoPwd.append(value);
                    completeStringNoPwd.append(SEMICOLON);
                }
            }
        }
    }

    /**
     * parse the whole connection string and fill the parameter map
     */
    private boolean parseConnectionString (String connString, 
                                           Map<String, String> paramMap)
    {
        List<String> strings = createSubStringList(connString);
        return parseParameters(strings, paramMap);
    }

    /**
     * Parse all sub strings.
     * @param substringList all substringList
     * @param paramMap store the parameters
     * @return false if a sub string is invalid; otherwise, return true;
     */
    private boolean parseParameters (List<String> substringList, 
                                     Map<String, String> paramMap)
    {
        boolean isValid = true;
        for( String subStr : substringList ) {
            // parse substring and fill the hash map
            isValid = isValid&&parseSubString(subStr, paramMap);
        }
        return isValid;
    }

    /**
     * process escape symbol which is {}
     */
    private void processEscape ( StringBuilder str )
    {

        if( str.length() == 0 )
            return;

        // if the value is wrapped in braces, unwrap it.
        if( str.charAt(0) == OPENBRACE_C && str.charAt(str.length()-1) == CLOSEBRACE_C) {
            // remove the { and } at the beginning and end
            int index = str.indexOf(OPENBRACE);
            if(index != NPOS) {
                str.delete(str.length()-1, str.length());
                str.delete(index, index+1);
            }
        }
        else {
            // double every }
            int indexOfClose = str.indexOf(CLOSEBRACE);
            // Otherwise every '}' is doubled. For example "a}b" becomes "a}}b". The search resumes
            // two places on so the inserted brace is not seen again.
            while (indexOfClose != NPOS) {
                str.insert(indexOfClose, CLOSEBRACE);
                indexOfClose = str.indexOf(CLOSEBRACE, indexOfClose+2);
            }
        }
    }

    /**
     * parse one sub string into the parameter map
     */
    private boolean parseSubString(String str, Map<String, String> paramMap)
    {
        boolean valid = true;
        // The split happens at the first '=', so later '=' characters stay in the value. For
        // example "A=b=c" gives the name "A" and the value "b=c".
        int index = str.indexOf(EQUALSYMBOL);

        if (index != NPOS) {
            //break up the string to key value pair
            String name = str.substring(0, index).trim();
            StringBuilder value = new StringBuilder(str.substring(index+1).trim());
            
            //process escape
            processEscape(value);

            // value or name of the parameter are not present.
            if(name.length() == 0 || value.length() == 0)
                valid = false;

            //  for now, context name can occur no more than 1 time.
            if (mUsedParammeterNames.contains(name))
                valid = false;

            mUsedParammeterNames.add(name);

            // push the name value pair into the hashmap
            paramMap.put(name, value.toString());
        }
        else {
            String name = str.trim();
            // Empty pieces, such as the one left after a trailing ';', are ignored and do not make
            // the string invalid.
            if(name.length() > 0 ) {

                //  for now, context name can occur no more than 1 time.
                if (mUsedParammeterNames.contains(name)) {
                    valid = false;
                }

                mUsedParammeterNames.add(name);
                paramMap.put(name, SEMICOLON);
            }
        }
        return valid;
    }

    /**
     * put all the sub strings to the list
     */
    private List<String> createSubStringList(String connStr)
    {
        int curIndex = 0;
        int nextIndex = 0;
        int openIndex = 0;
        int closeIndex = 0;
        List<String> subStrings = new ArrayList();

        StringBuilder connStrBuffer = new StringBuilder(connStr);

        // loop through the whole string.
        while (curIndex != NPOS) {
            int length = connStrBuffer.length();
            nextIndex = connStrBuffer.indexOf(SEMICOLON);

            openIndex = connStrBuffer.indexOf(OPENBRACE);

            // if we meet with open brace. We need to make sure the ; is not inside the braces.
            if (openIndex != NPOS && openIndex < nextIndex) {

                // get the close brace index.
                closeIndex = connStrBuffer.indexOf(CLOSEBRACE, openIndex);

                // if not found keep searching to the end and break the string.
                while (closeIndex != NPOS && closeIndex != length-1 ) {

                    // meet with } followed by ;
                    if(connStrBuffer.charAt(closeIndex+1) == SEMICOLON_C) {
                        break;
                    }

                    // we need to check for some else close brace.
                    closeIndex = connStrBuffer.indexOf(CLOSEBRACE, closeIndex + 1);
                }

                // without a close brace, split at the semicolon.
                if( closeIndex != NPOS ) {
                    // its end of string.
                    if( closeIndex == length-1 ) {
                        nextIndex = NPOS;
                    }
                    else {
                        nextIndex = closeIndex + 1;
                    }
                }
                curIndex = nextIndex;
            }
            else {
                curIndex = nextIndex;
            }

            // found a valid substring, we need to buffer it.
            if(curIndex != NPOS) {
                // add the string to the list
                subStrings.add(connStrBuffer.substring(0, curIndex));
                // remove the string from buffer.
                connStrBuffer.delete(0,curIndex+1);
            }
        }

        // add the last one to the list here.
        subStrings.add(connStrBuffer.toString());
        return subStrings;
    }

    /**
     * replace the parameter value
     *  
     * this is the only method other module can call to change parameter values
     */
    public void replaceParameterValue (String paramName, String paramValue)
    {
        // The new value is stored as given, with no escape processing, and validity is not checked
        // again. Both strings are then rebuilt from scratch.
        mParameterMap.put(paramName, paramValue);
        mCompleteString.setLength(0);
        mCompleteStringNoPassword.setLength(0);
        createCompleteString(mCompleteString, mCompleteStringNoPassword);
    }

    /**
     * get one parameter value
     */
    public String getParameterValue (String paramName)
    {
        return mParameterMap.get(paramName);
    }

    /**
     * get all parameters
     */
    public Map<String,String> getAllParameterValues()
    {
        // get all keys
        Map<String,String> all = new HashMap<String,String>();
        for( Map.Entry<String, String> entry : mParameterMap.entrySet() ) {
            all.put(entry.getKey(), entry.getValue());
        }
        return all;
    }

    /**
     * remove one parameter or flag
     */
    public void removeParameterOrFlag(String name)
    {
        if(mParameterMap.containsKey(name)) {
            mParameterMap.remove(name);
            mCompleteString.setLength(0);
            mCompleteStringNoPassword.setLength(0);
            createCompleteString(mCompleteString, mCompleteStringNoPassword);
        }
    }

    /**
     * return true if connection string is valid, 
     * otherwise return false 
     */
    public boolean isConnectionStringValid()
    {
        return mIsConnStringValid;
    }
}
