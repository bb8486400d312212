package sdk.sqlengine.executor.datawrapper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.UUID;

import sdk.support.exceptions.ErrorException;

/** Stand-in (driver SDK): a value of one SQL type (java.sql.Types) inside the engine. */
public interface ISqlDataWrapper
{
    int getType();

    boolean isNull();

    void setNull();

    /** The value as held (null when null). */
    Object getObject();

    /** Takes the value of another wrapper, converted to this wrapper's type. */
    void setValue(ISqlDataWrapper value) throws ErrorException;

    String getChar() throws ErrorException;

    void setChar(String value);

    boolean getBoolean() throws ErrorException;

    void setBoolean(boolean value);

    short getTinyInt() throws ErrorException;

    void setTinyInt(short value);

    int getSmallInt() throws ErrorException;

    void setSmallInt(int value);

    long getInteger() throws ErrorException;

    void setInteger(long value);

    BigInteger getBigInt() throws ErrorException;

    void setBigInt(BigInteger value);

    float getReal() throws ErrorException;

    void setReal(float value);

    double getDouble() throws ErrorException;

    void setDouble(double value);

    BigDecimal getExactNumber() throws ErrorException;

    void setExactNumber(BigDecimal value);

    Date getDate() throws ErrorException;

    void setDate(Date value);

    Time getTime() throws ErrorException;

    void setTime(Time value);

    Timestamp getTimestamp() throws ErrorException;

    void setTimestamp(Timestamp value);

    byte[] getBinary() throws ErrorException;

    void setBinary(byte[] value);

    UUID getGuid() throws ErrorException;

    void setGuid(UUID value);
}
