/*
 * Fetches billing data through a Retrofit API and maps it into the app's billing models. Bill
 * details pick an endpoint by bill type. The bill list reads a feature flag to choose the v3 or v2
 * endpoint, with successes and ApiExceptionMapper errors carried in Either. Bill PDFs are cached
 * as files in cacheDir, downloaded only when the file is missing, and returned as the string that
 * fileUriProvider produces. The companion's Moshi polymorphic factories decode the v3 list's
 * account, energy contract and past bill variants from their "type" label.
 */
package au.com.mitenor.aglenergydev.data.billing

import au.com.mitenor.aglenergydev.data.billing.model.Bill
import au.com.mitenor.aglenergydev.data.billing.model.BillingDetailsProperty
import au.com.mitenor.aglenergydev.data.billing.model.BillingDetailsPropertyMapper
import au.com.mitenor.aglenergydev.data.billing.model.BillingListProperty
import au.com.mitenor.aglenergydev.data.billing.model.BillingListPropertyMapper
import au.com.mitenor.aglenergydev.data.billing.model.response.BillingDetailsResponse
import au.com.mitenor.aglenergydev.data.billing.model.response.BillingListResponse
import au.com.mitenor.aglenergydev.data.billing.model.response.BillingListResponseRefactored
import au.com.mitenor.aglenergydev.data.common.ApiExceptionMapper
import au.com.mitenor.aglenergydev.data.common.Either
import au.com.mitenor.aglenergydev.data.entity.data.isBillingV3Enabled
import au.com.mitenor.aglenergydev.data.repository.FeatureRepository
import au.com.mitenor.aglenergydev.util.mapEither
import au.com.mitenor.aglenergydev.util.mapError
import au.com.mitenor.aglenergydev.util.toEither
import au.com.mitenor.aglenergydev.util.writeStream
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import io.reactivex.Single
import java.io.File
import kotlinx.coroutines.flow.Flow
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * cacheDir holds downloaded PDFs between calls, and fileUriProvider turns a cached File into the
 * string that getPdf emits.
 */
class BillingRepository(
    private val api: Api,
    private val featureRepository: FeatureRepository,
    private val cacheDir: File,
    private val fileUriProvider: (File) -> String
) : BillingContract.Repository {

    /**
     * Both endpoints return subtypes of BillingDetailsResponse, so a single
     * BillingDetailsPropertyMapper call converts either one, and mapError is applied to the
     * resulting Single.
     */
    override fun get(
        id: String,
        type: Bill.BillType
    ): Single<BillingDetailsProperty> = when (type) {
        Bill.BillType.ENERGY -> api.getEnergyBill(id)
        Bill.BillType.TELECOMMUNICATIONS -> api.getTelcoBill(id)
    }.map(BillingDetailsPropertyMapper::map)
        .mapError()

    /**
     * The flag is read when getAll is called, not on each emission, so a Flow that has already
     * been returned keeps the endpoint it chose.
     */
    override fun getAll() = when (featureRepository.enabled.isBillingV3Enabled()) {
        // In mapEither, the first lambda builds the list from a successful response and the second
        // hands failures to ApiExceptionMapper.
        true -> api.getRefactored().toEither().mapEither({ billResponse ->
            val results = mutableListOf<BillingListProperty>()

            // An energy result adds one entry built only from energy-typed accounts, because as?
            // drops the others; for example, accounts [energy, telco, energy] pass two accounts. A
            // null account list is passed on as null.
            if (billResponse.result.energy != null) {
                results.add(
                    BillingListPropertyMapper.mapEnergy(
                        billResponse.accounts?.mapNotNull { account ->
                            (account as? BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse)
                        },
                        billResponse.result.energy
                    )
                )
            }

            // A telco result likewise keeps only the telco-typed accounts.
            if (billResponse.result.telco != null) {
                results.add(
                    BillingListPropertyMapper.mapTelco(
                        billResponse.accounts?.mapNotNull { account ->
                            (account as? BillingListResponseRefactored.BillingAccountResponse.TelcoAccountResponse)
                        },
                        billResponse.result.telco
                    )
                )
            }
            // Energy past bills become a separate final entry, so with both results present the
            // order is energy, telco, energy past bills.
            if (billResponse.result.energy != null) {
                results.add(
                    BillingListPropertyMapper.mapEnergyPastBills(
                        billResponse.pastBills?.mapNotNull { pastBill ->
                            (pastBill as? BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse)
                        },
                        billResponse.result.energy
                    )
                )
            }

            // toList returns a read-only copy instead of the mutable builder.
            results.toList()
        }, { ApiExceptionMapper.map(it) })

        false -> api.get().toEither().mapEither({ billResponse ->
            val results = mutableListOf<BillingListProperty>()

            // Each energy property becomes its own entry, and all of them share the response-level
            // billSmoothing and paymentExtension. The !! throws a NullPointerException when either
            // is null while properties exist.
            billResponse.energy?.properties?.run {
                results.addAll(
                    map { property ->
                        BillingListPropertyMapper.map(
                            property,
                            billResponse.energy.billSmoothing!!,
                            billResponse.energy.paymentExtension!!
                        )
                    }
                )
            }

            // A telco section adds a single entry after all energy entries, and a null telco adds
            // nothing.
            billResponse.telco?.let { BillingListPropertyMapper.map(it) }?.also(results::add)

            results.toList()
        }, { ApiExceptionMapper.map(it) })
    }

    /**
     * fromCallable delays building the cache path until subscription. The IllegalArgumentException
     * for an energy bill without a contract number or document id therefore arrives as an error of
     * the Single, not as a throw from getPdf.
     */
    override fun getPdf(
        contractNumber: String?,
        bill: Bill
    ): Single<String> = Single.fromCallable {
        // Cached PDF location, keyed by the bill's identity and issue date
        when (bill) {
            is Bill.Energy -> if (contractNumber != null && bill.documentId != null) {
                // Energy names use documentId plus the issue date as an epoch day, or 0 when the
                // date is null; document D1 at epoch day 10 gives energy-D1-10.pdf. Telco names
                // combine sourceSystem, id and the issue date.
                File(
                    cacheDir,
                    "energy-${bill.documentId}-${bill.issueDate?.toEpochDay() ?: 0L}.pdf"
                )
            } else {
                throw IllegalArgumentException("Must have a contract number and a document id")
            }

            is Bill.Telecommunications -> File(
                cacheDir,
                "telco-${bill.sourceSystem}-${bill.id}-${bill.issueDate.toEpochDay()}.pdf"
            )
        }
    }.flatMap { file ->
        if (file.exists()) {
            // An existing file is returned without any request. Otherwise the bill is downloaded,
            // and for energy bills the earlier check has already ensured that contractNumber and
            // documentId are non-null for the !! there.
            Single.just(file)
        } else when (bill) {
            is Bill.Energy -> api.downloadEnergy(
                contractNumber!!,
                bill.documentId!!
            )

            is Bill.Telecommunications -> api.downloadTelco(bill.id)
        }.map { response ->
            response.byteStream().use { stream -> file.writeStream(stream) }
            // The file is emitted only after use has written the body and closed the stream.
            file
        }
    }.map { fileUriProvider.invoke(it) }

    /**
     * The detail and download calls return Single, and the two list calls, one per API version,
     * return Flow.
     */
    interface Api {
        @GET("v2/billing")
        fun get(): Flow<BillingListResponse>

        @GET("v2/billing/energy/{billIdentifier}")
        fun getEnergyBill(
            @Path("billIdentifier") billIdentifier: String
        ): Single<BillingDetailsResponse.Energy>

        @GET("v2/billing/telco/{billIdentifier}")
        fun getTelcoBill(
            @Path("billIdentifier") billIdentifier: String
        ): Single<BillingDetailsResponse.Telecommunications>

        /**
         * getPdf fills contractNumber from its argument and printDocumentNumber from
         * bill.documentId.
         */
        @GET("v2/billing/energy/download/{contractNumber}/{printDocumentNumber}")
        fun downloadEnergy(
            @Path("contractNumber") contractNumber: String,
            @Path("printDocumentNumber") printDocumentNumber: String
        ): Single<ResponseBody>

        /**
         * Telco PDFs are addressed by the bill id alone.
         */
        @GET("v2/billing/telco/download/{billIdentifier}")
        fun downloadTelco(
            @Path("billIdentifier") billIdentifier: String
        ): Single<ResponseBody>

        /**
         * Used by getAll instead of get when the billing v3 flag is enabled.
         */
        @GET("v3/billing")
        fun getRefactored(): Flow<BillingListResponseRefactored>
    }

    /**
     * The three factories are exposed for Moshi setup so the v3 list's polymorphic fields can be
     * decoded.
     */
    companion object {
        /**
         * Picks the concrete account class from the JSON "type" label, with separate labels for
         * failed energy and failed telco accounts. No default is set, so an unknown label makes
         * decoding fail.
         */
        val billingListAdapterFactory: PolymorphicJsonAdapterFactory<BillingListResponseRefactored.BillingAccountResponse> =
            PolymorphicJsonAdapterFactory.of(
                BillingListResponseRefactored.BillingAccountResponse::class.java,
                "type"
            ).withSubtype(
                BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount::class.java,
                "energyAccount"
            )
                .withSubtype(
                    BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccountError::class.java,
                    "failedEnergyAccount"
                )
                .withSubtype(
                    BillingListResponseRefactored.BillingAccountResponse.TelcoAccountResponse.TelcoAccount::class.java,
                    "telcoAccount"
                )
                .withSubtype(
                    BillingListResponseRefactored.BillingAccountResponse.TelcoAccountResponse.TelcoAccountError::class.java,
                    "failedTelcoAccount"
                )

        /**
         * Energy contracts decode into one of five states by "type", one of them being "failed"
         * for a contract error.
         */
        val billingListEnergyContractAdapterFactory: PolymorphicJsonAdapterFactory<BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract> =
            PolymorphicJsonAdapterFactory.of(
                BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract::class.java,
                "type"
            ).withSubtype(
                BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.BillSmoothing::class.java,
                "billSmoothing"
            )
                .withSubtype(
                    BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.Inflight::class.java,
                    "inflight"
                )
                .withSubtype(
                    BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.WithOutstandingBill::class.java,
                    "withOutstandingBill"
                )
                .withSubtype(
                    BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.WithNoOutstandingBill::class.java,
                    "withNoOutstandingBill"
                )
                .withSubtype(
                    BillingListResponseRefactored.BillingAccountResponse.EnergyAccountResponse.EnergyAccount.Contract.EnergyContractError::class.java,
                    "failed"
                )

        /**
         * Past bill entries decode as either energy past bills or their failed form.
         */
        val billingListPastBillsAdapterFactory: PolymorphicJsonAdapterFactory<BillingListResponseRefactored.PastBillsResponse> =
            PolymorphicJsonAdapterFactory.of(
                BillingListResponseRefactored.PastBillsResponse::class.java,
                "type"
            ).withSubtype(
                BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBill::class.java,
                "energyPastBills"
            )
                .withSubtype(
                    BillingListResponseRefactored.PastBillsResponse.EnergyPastBillsResponse.EnergyPastBillError::class.java,
                    "failedEnergyPastBills"
                )

    }
}
