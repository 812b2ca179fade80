/*
 * Fetches the config through the Api flow and maps each response with ConfigMapper; failures
 * become either a mapped config or a mapped exception. nameId and hasMultipleProperties are
 * in-memory values set by callers.
 */
package au.com.mitenor.aglenergydev.data.config

import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.config.model.Config
import au.com.mitenor.aglenergydev.data.config.model.ConfigMapper
import au.com.mitenor.aglenergydev.data.config.model.response.ConfigResponse
import java.util.Objects
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import retrofit2.HttpException
import retrofit2.http.GET

class ConfigRepository(
  private val api: ConfigRepository.Api
) : ConfigContract.Repository {
  /**
   * Reading before any assignment throws NullPointerException, since the backing field starts
   * null.
   */
  override var nameId: String
    get() = Objects.requireNonNull<String>(nameIdValue)
    set(value) { nameIdValue = value }
  override var hasMultipleProperties: Boolean = false

  private var nameIdValue: String? = null

  override fun get(): Flow<Config> = api.get()
    .map(ConfigMapper::map)
    .catch {
      // Non-HTTP failures are converted by ApiExceptionMapper and rethrown, which ends the flow.
      when (it) {
        // HTTP errors still carry a config to emit
        is HttpException -> emit(ConfigMapper.map(it))
        else -> throw ApiExceptionMapper.map(it)
      }
    }

  interface Api {
    @GET("v2/config")
    fun get(): Flow<ConfigResponse>
  }
}
