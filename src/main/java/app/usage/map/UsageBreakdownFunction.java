/*
 * An RxJava Function that casts each item to UsageBreakdownResponse.Smart and returns mapper.map
 * of it; the switch holds only a default case, so branch never changes the result.
 */
package app.usage.map;

import au.com.mitenor.aglenergydev.data.usage.model.UsageBreakdownMapper;
import au.com.mitenor.aglenergydev.data.usage.model.response.UsageBreakdownResponse;

import io.reactivex.functions.Function;

public final class UsageBreakdownFunction implements Function {
    public final int branch;
    public final UsageBreakdownMapper mapper;

    public UsageBreakdownFunction(UsageBreakdownMapper mapper, int branch) {
        this.branch = branch;
        this.mapper = mapper;
    }

    @Override
    public final Object apply(Object it) {
        switch (branch) {
            // An item of any other type throws ClassCastException here before the mapper is
            // reached.
            default: return mapper.map((UsageBreakdownResponse.Smart) it);
        }
    }
}
