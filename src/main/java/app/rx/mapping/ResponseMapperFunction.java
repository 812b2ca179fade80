/*
 * Wraps ten response-handling steps as one RxJava Function. The constructor overload chosen fixes
 * both the mapping id and the object captured in instance. apply() switches on id, casts instance
 * back to the type that constructor accepted, and casts the stream item to the input that step
 * expects. Cases 0, 2 and 5 to 8 call map() on a captured mapper. Cases 1, 3 and 4 pass the
 * captured object and the item to static helpers, and the default case hands a retrofit Response
 * to a captured Kotlin function. apply() declares IOException, so a failing step turns into an
 * error on the stream instead of a crash.
 */
package app.rx.mapping;

import au.com.mitenor.aglenergydev.data.battery.model.ReadingsMapper;
import au.com.mitenor.aglenergydev.data.battery.model.response.ReadingsResponse;
import au.com.mitenor.aglenergydev.data.billing.BillingRepository;
import au.com.mitenor.aglenergydev.data.billing.model.BillingDetailsPropertyMapper;
import au.com.mitenor.aglenergydev.data.billing.model.response.BillingDetailsResponse;
import au.com.mitenor.aglenergydev.data.deeplink.DeeplinkRepository;
import au.com.mitenor.aglenergydev.data.deeplink.model.response.DeeplinkResponse;
import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreferenceMapper;
import au.com.mitenor.aglenergydev.data.notificationpreference.model.NotificationPreferenceResponse;
import au.com.mitenor.aglenergydev.data.payment.model.PaymentMapper;
import au.com.mitenor.aglenergydev.data.payment.model.response.PaymentResponse;
import au.com.mitenor.aglenergydev.data.productholdings.model.ProductHoldingsMapper;
import au.com.mitenor.aglenergydev.data.productholdings.model.response.ProductHoldingsResponse;
import au.com.mitenor.aglenergydev.data.usage.model.SelfPoweredDetailsMapper;
import au.com.mitenor.aglenergydev.data.usage.model.response.SelfPoweredDetailsResponse;
import au.com.mitenor.aglenergydev.util.SingleExtensionsKt;

import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.functions.Function1;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class ResponseMapperFunction implements Function {

    // selects which mapping apply() performs, set by the constructor used
    public final int id;
    /**
     * Holds the constructor argument. Its runtime type always matches the cast apply() applies for
     * this id, because each overload stores exactly the type its case expects.
     */
    public final Object instance;

    /**
     * The overloads assign ids 0 to 9, one each, so the argument type chosen at the call site
     * alone decides which branch apply() takes.
     */
    public ResponseMapperFunction(File instance) {
        id = 1;
        this.instance = instance;
    }

    /**
     * Id 9 has no explicit case and is served by the default branch.
     */
    public ResponseMapperFunction(Function1 mapper) {
        id = 9;
        this.instance = mapper;
    }

    /**
     * The String is stored as the first argument for DeeplinkResponse mapping, not as the item
     * being mapped.
     */
    public ResponseMapperFunction(String alphaNumericId) {
        id = 4;
        this.instance = alphaNumericId;
    }

    public ResponseMapperFunction(PaymentMapper mapper) {
        id = 6;
        this.instance = mapper;
    }

    public ResponseMapperFunction(ProductHoldingsMapper mapper) {
        id = 7;
        this.instance = mapper;
    }

    public ResponseMapperFunction(SelfPoweredDetailsMapper mapper) {
        id = 8;
        this.instance = mapper;
    }

    public ResponseMapperFunction(BillingRepository repository) {
        id = 3;
        this.instance = repository;
    }

    public ResponseMapperFunction(BillingDetailsPropertyMapper mapper) {
        id = 2;
        this.instance = mapper;
    }

    public ResponseMapperFunction(NotificationPreferenceMapper mapper) {
        id = 5;
        this.instance = mapper;
    }

    public ResponseMapperFunction(ReadingsMapper mapper) {
        id = 0;
        this.instance = mapper;
    }

    @Override
    public final Object apply(Object t) throws IOException {

        switch (id) {
            case 0:
                return ((ReadingsMapper) instance)
                        .map((ReadingsResponse) t);
            case 1:
                // Here the captured File is the destination argument and the stream item is the
                // ResponseBody being passed in.
                return BillingRepository.writeBodyToFile((File) instance, (ResponseBody) t);
            case 2:
                return ((BillingDetailsPropertyMapper) instance)
                        .map((BillingDetailsResponse) t);
            case 3:
                // The roles are reversed from case 1: the captured repository goes first, and the
                // stream item is the File.
                return BillingRepository.fileUri((BillingRepository) instance, (File) t);
            case 4:
                return DeeplinkRepository.mapResponse((String) instance, (DeeplinkResponse) t);
            case 5:
                return ((NotificationPreferenceMapper) instance)
                        .map((NotificationPreferenceResponse) t);
            case 6:
                return ((PaymentMapper) instance)
                        .map((PaymentResponse) t);
            case 7:
                return ((ProductHoldingsMapper) instance)
                        .map((ProductHoldingsResponse) t);
            case 8:
                return ((SelfPoweredDetailsMapper) instance)
                        .map((SelfPoweredDetailsResponse) t);
            default:
                // The captured function and the raw retrofit Response are both handed to the
                // extension helper, which decides what Maybe to build.
                return SingleExtensionsKt.responseToMaybe((Function1) instance, (Response) t);
        }
    }
}
