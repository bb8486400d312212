package sdk.support.exceptions;

/** Stand-in (driver SDK): the kind of SQLException an ErrorException becomes. */
public enum ExceptionType
{
    DEFAULT, NON_TRANSIENT, TRANSIENT, FEATURE_NOT_IMPLEMENTED, CLIENT_INFO, TIME_OUT, DATA, INTEGRITY_CONSTRAINT_VIOLATION, INVALID_AUTHORIZATION, SYNTAX_ERROR
}
