/*
 * Supplies localized error text for GREL control constructs, looked up by key in a resource bundle
 * tied to this class. Each message comes as a pair of static methods that share a key: the plain
 * form formats the text right away, and the underscore form returns a Localizable that keeps the
 * bundle, key and arguments so the text can be rendered later. Renaming a key means editing both
 * methods of the pair and the bundle entry together.
 */
package com.google.refine.grel;

import org.jvnet.localizer.Localizable;
import org.jvnet.localizer.ResourceBundleHolder;

/**
 * Generated localizable exception messages
 */
public class ControlEvalError {
    /**
     * Resolved once, keyed by this class, so the bundle is found next to ControlEvalError; every
     * method below formats through this single holder.
     */
    private static final ResourceBundleHolder holder = ResourceBundleHolder.get(ControlEvalError.class);

    /**
     * The caller's value travels as the only element of the argument array, so the pattern can
     * refer to it as its first argument.
     */
    public static String expects_one_arg(Object arg0) {
        return holder.format("expects_one_arg", new Object[]{arg0});
    }

    /**
     * Nothing is formatted here; the returned object defers the lookup until it is turned into
     * text, which lets the caller choose the locale at that point.
     */
    public static Localizable _expects_one_arg(Object arg0) {
        return new Localizable(holder, "expects_one_arg", new Object[]{arg0});
    }

    public static String expects_five_args(Object arg0) {
        return holder.format("expects_five_args", new Object[]{arg0});
    }

    public static Localizable _expects_five_args(Object arg0) {
        return new Localizable(holder, "expects_five_args", new Object[]{arg0});
    }

    public static String expects_four_args(Object arg0) {
        return holder.format("expects_four_args", new Object[]{arg0});
    }

    public static Localizable _expects_four_args(Object arg0) {
        return new Localizable(holder, "expects_four_args", new Object[]{arg0});
    }

    /**
     * No-argument keys pass an empty array, so the stored pattern is used with nothing
     * substituted.
     */
    public static String filter() {
        return holder.format("filter", new Object[]{});
    }

    public static Localizable _filter() {
        return new Localizable(holder, "filter", new Object[]{});
    }

    public static String foreach() {
        return holder.format("foreach", new Object[]{});
    }

    public static Localizable _foreach() {
        return new Localizable(holder, "foreach", new Object[]{});
    }

    public static String expects_third_arg_element_var_name(Object arg0) {
        return holder.format("expects_third_arg_element_var_name", new Object[]{arg0});
    }

    public static Localizable _expects_third_arg_element_var_name(Object arg0) {
        return new Localizable(holder, "expects_third_arg_element_var_name", new Object[]{arg0});
    }

    public static String expects_three_args(Object arg0) {
        return holder.format("expects_three_args", new Object[]{arg0});
    }

    public static Localizable _expects_three_args(Object arg0) {
        return new Localizable(holder, "expects_three_args", new Object[]{arg0});
    }

    public static String foreach_index() {
        return holder.format("foreach_index", new Object[]{});
    }

    public static Localizable _foreach_index() {
        return new Localizable(holder, "foreach_index", new Object[]{});
    }

    public static String for_range() {
        return holder.format("for_range", new Object[]{});
    }

    public static Localizable _for_range() {
        return new Localizable(holder, "for_range", new Object[]{});
    }

    public static String expects_second_arg_var_name(Object arg0) {
        return holder.format("expects_second_arg_var_name", new Object[]{arg0});
    }

    public static Localizable _expects_second_arg_var_name(Object arg0) {
        return new Localizable(holder, "expects_second_arg_var_name", new Object[]{arg0});
    }

    public static String expects_second_arg_index_var_name(Object arg0) {
        return holder.format("expects_second_arg_index_var_name", new Object[]{arg0});
    }

    public static Localizable _expects_second_arg_index_var_name(Object arg0) {
        return new Localizable(holder, "expects_second_arg_index_var_name", new Object[]{arg0});
    }

    /**
     * Like the other arity and name checks, this takes one argument, which is handed on unchanged
     * to the message pattern.
     */
    public static String expects_second_third_args_different(Object arg0) {
        return holder.format("expects_second_third_args_different", new Object[]{arg0});
    }

    public static Localizable _expects_second_third_args_different(Object arg0) {
        return new Localizable(holder, "expects_second_third_args_different", new Object[]{arg0});
    }

}
