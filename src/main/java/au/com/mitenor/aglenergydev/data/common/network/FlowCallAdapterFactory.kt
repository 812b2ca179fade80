/*
 * Retrofit asks this factory about each service method's return type. It claims only methods that
 * return Flow: Flow<Response<Foo>> goes to FlowResponseCallAdapter with Foo, and any other
 * Flow<Foo> goes to FlowBodyCallAdapter.
 */
package au.com.mitenor.aglenergydev.data.common.network

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import kotlinx.coroutines.flow.Flow

import retrofit2.CallAdapter
import retrofit2.Response
import retrofit2.Retrofit

internal class FlowCallAdapterFactory : CallAdapter.Factory() {
    override fun get(
        returnType: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // Return type must be a Flow
        if (getRawType(returnType) != Flow::class.java) return null

        // A raw Flow with no type argument fails here with IllegalStateException when the service
        // method is first resolved.
        check(returnType is ParameterizedType) {
            "Flow return type must be parameterized as Flow<Foo> or Flow<? extends Foo>"
        }

        // Produces Foo for either Flow<Foo> or Flow<? extends Foo>
        val generic = getParameterUpperBound(0, returnType)

        return if (getRawType(generic) == Response::class.java) {
            check(generic is ParameterizedType) {
                "Response must be parameterized as Response<Foo> or Response<out Foo>"
            }
            // This unwraps the Response, for example Flow<Response<User>> yields User as the type
            // to deserialize.
            val responseType = getParameterUpperBound(0, generic)
            FlowResponseCallAdapter<Any>(responseType)
        } else {
            FlowBodyCallAdapter<Any>(generic)
        }
    }
}
