package sdk.dsi.utilities;

/** Stand-in (driver SDK): message keys of the DSI layer (texts in sdk/dsi/messages.properties). */
public enum DSIMessageKey
{
    REQ_SETTING_NOT_FOUND,
    INVALID_PROPERTY_KEY,
    NOT_IMPLEMENTED,
    INVALID_COLUMN_NUMBER,
    RESULTSET_CLOSED,
    INVALID_METADATA_COLUMN_TAG,
    CURSOR_NOT_SUPPORTED
}
