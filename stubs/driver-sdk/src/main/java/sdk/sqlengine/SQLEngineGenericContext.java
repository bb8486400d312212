package sdk.sqlengine;

import sdk.support.MessageSourceImpl;

/** Stand-in (driver SDK): the message source the SQL engine formats its errors from. */
public final class SQLEngineGenericContext
{
    private static MessageSourceImpl s_msgSrc;

    private SQLEngineGenericContext()
    {
    }

    public static synchronized void setDefaultMsgSource(MessageSourceImpl source)
    {
        s_msgSrc = source;
        register(source);
    }

    public static synchronized MessageSourceImpl getDefaultMsgSource()
    {
        if (null == s_msgSrc)
        {
            s_msgSrc = MessageSourceImpl.getDefault();
            register(s_msgSrc);
        }
        return s_msgSrc;
    }

    private static void register(MessageSourceImpl source)
    {
        if (null != source && null == source.getComponentName(sdk.sqlengine.exceptions.SQLEngineExceptionFactory.COMPONENT_ID))
        {
            source.registerMessages("sdk.sqlengine.messages", sdk.sqlengine.exceptions.SQLEngineExceptionFactory.COMPONENT_ID, "SQLEngine");
        }
    }
}
