package com.zenvatra.rdfmapping.sparql.function;

import org.eclipse.rdf4j.model.Literal;
import org.eclipse.rdf4j.model.Value;
import org.eclipse.rdf4j.query.algebra.evaluation.ValueExprEvaluationException;
import org.eclipse.rdf4j.query.algebra.evaluation.util.QueryEvaluationUtil;

/**
 * Base class for all custom SPARQL functions
 */
public abstract class AbstractMapperFunction {
    public static final String MAPPER_NAMESPACE = "http://www.zenvatra.com/mapper/";
    public static final String MAPPER_PREFIX = "mapper";

    protected abstract String getName();

    public final String getURI() {
        return MAPPER_NAMESPACE + getName();
    }

    /**
     * Prefixed form used in error messages, for example mapper:grel.
     */
    protected final String getShortName() {
        return MAPPER_PREFIX + ":" + getName();
    }

    /**
     * Get the string label for a value argument.
     *
     * @param value Value to be converted into a string
     * @return The string value of value, if value is a string literal. Otherwise an exception is raised.
     */
    protected String stringValue(Value value) {
        if (value instanceof Literal && QueryEvaluationUtil.isStringLiteral(value)) {
            return ((Literal) value).getLabel();
        }
        invalidArgument(value);
        // Reached only if an override of invalidArgument returns instead of throwing.
        return null; /* unreachable */
    }

    /**
     * Check if the required number of arguments are provided.
     *
     * @param numActual number of provided arguments
     * @param minRequired mininum allowed number of arguments
     * @param maxRequired maximum allowed number of arguments
     * @throws ValueExprEvaluationException If numActual is not between min and max
     */
    protected void checkRequiredArguments(int numActual, int minRequired, int maxRequired) {
        // Bounds are inclusive, so (1, 2) accepts one or two arguments. The plural suffix follows
        // maxRequired: (2, 2) reads "requires 2 arguments" and (0, 0) reads "requires no
        // argument".
        if ((numActual < minRequired) || (numActual > maxRequired))
            throw new ValueExprEvaluationException(
                    String.format("The %s() function requires %s argument%s: got %d",
                            getShortName(),
                            requiredArgumentsToEnglish(minRequired, maxRequired),
                            (maxRequired > 1 ? "s" : ""),
                            numActual));
    }

    /**
     * Build a textual specification of how many arguments exactly are allowed
     *
     * @param minRequired minimum number of arguments
     * @param maxRequired maximum number of arguments
     * @return A textual representation of the required number of arguments
     */
    private String requiredArgumentsToEnglish(int minRequired, int maxRequired) {
        // The (0, 0) case must be checked before the equality branch, or it would read "0".
        if ((minRequired == 0) && (maxRequired == 0))
            return "no";
        else if (minRequired == maxRequired)
            return Integer.toString(minRequired);
        else
            return "at least " + minRequired + " and at most " + maxRequired;
    }

    /**
     * Raise an error for a wrong function argument.
     *
     * @param argument the rejected argument
     */
    protected void invalidArgument(Value argument) {
        throw new ValueExprEvaluationException("Invalid argument for " + getShortName() + ": " + argument);
    }
}
