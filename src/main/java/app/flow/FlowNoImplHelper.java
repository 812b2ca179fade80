/*
 * FlowKt.noImpl does not return normally; the returned exception only lets Java callers write a
 * throw statement.
 */
package app.flow;

import kotlin.KotlinNothingValueException;

import kotlinx.coroutines.flow.FlowKt;

public abstract class FlowNoImplHelper {
    public static KotlinNothingValueException throwNoImpl() {
        FlowKt.noImpl();
        return new KotlinNothingValueException();
    }
}
