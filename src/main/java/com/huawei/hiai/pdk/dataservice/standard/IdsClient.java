/*
 * Builds and sends typed requests to a local data service through fluent builders. A caller sets
 * caller and requestId on a bare request and then calls userProfile(), which creates a new request
 * that keeps only those two values and adds a fixed method name, size limit and entity class.
 * Options or entities are set on that new request. execute then validates the request, builds a
 * StandardData in assembleStandardData and passes it to IdsCallHelper.callIds. Query, delete and
 * update share this path through BaseRequest, whose self() hook keeps chained setters typed as the
 * subclass, while CheckRequest only reads a metadata value and never calls the service.
 */
package com.huawei.hiai.pdk.dataservice.standard;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hiai.pdk.dataservice.standard.call.IdsCallHelper;
import com.huawei.hiai.pdk.dataservice.standard.call.StandardData;
import com.huawei.hiai.pdk.dataservice.standard.userprofile.entity.UserProfile;
import com.huawei.hiai.pdk.dataservice.standard.userprofile.option.UserProfileOption;
import com.huawei.hiai.pdk.utils.AppUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;

/**
 * HiAI维护，使用IDS能力
 */
public class IdsClient {
    private static final String TAG = "IdsClient";

    /**
     * 查询接口request
     *
     * @param <T> 参数类
     * @param <U> 选项类
     */
    public static class QueryRequest<T extends Entity, U extends Option>
        extends BaseRequest<T, QueryRequest<T, U>> {
        /**
         * Filter options sent with the query; they must be non-empty, and when sizeLimit is
         * nonzero there may be at most sizeLimit of them.
         */
        protected List<U> options;

        public QueryRequest() {
        }

        /**
         * Copies only requestId and caller from the given request; method, sizeLimit, requestClass
         * and options start unset.
         */
        protected QueryRequest(BaseRequest request) {
            super(request);
        }

        /**
         * Call this on the request returned by userProfile(), because options set before that call
         * are not copied over.
         */
        public QueryRequest<T, U> options(List<U> options) {
            this.options = options;
            return this;
        }

        @Override
        protected boolean checkParams() {
            if (!super.checkParams()) {
                return false;
            }

            if (options == null || options.isEmpty()) {
                HiAILog.e(TAG, "query options is null or empty");
                return false;
            }
            // A sizeLimit of 0 means no limit; with the limit of 16 set by userProfile(), 17
            // options fail here and execute returns code -2 without calling the service.
            if (sizeLimit != 0 && options.size() > sizeLimit) {
                HiAILog.e(TAG, "query options exceeds size limit:" + options.size());
                return false;
            }
            return true;
        }

        @Override
        protected QueryRequest<T, U> self() {
            return this;
        }

        /**
         * Overridden only to widen access, because BaseRequest.execute is protected.
         */
        @Override
        public IdsResponse<T> execute(Context context) {
            return super.execute(context);
        }

        /**
         * Returns a new request rather than changing this one, so keep using the returned object
         * for options and execute.
         */
        public QueryRequest<UserProfile, UserProfileOption> userProfile() {
            return new QueryRequest<UserProfile, UserProfileOption>(this)
                    .method("ids_userprofile_local_query")
                    .sizeLimit(16)
                    .requestClass(UserProfile.class);
        }
    }

    /**
     * 删除接口request
     *
     * @param <T> 参数类
     * @param <U> 选项类
     */
    public static class DeleteRequest<T extends Entity, U extends Option>
        extends BaseRequest<T, DeleteRequest<T, U>> {
        protected List<U> options;

        public DeleteRequest() {
        }

        /**
         * Same copy rule as the query request: only requestId and caller are carried into the new
         * request.
         */
        protected DeleteRequest(BaseRequest request) {
            super(request);
        }

        public DeleteRequest<T, U> options(List<U> options) {
            this.options = options;
            return this;
        }

        @Override
        protected boolean checkParams() {
            if (!super.checkParams()) {
                return false;
            }

            if (options == null || options.isEmpty()) {
                HiAILog.e(TAG, "delete options is null or empty");
                return false;
            }
            // As for queries, 0 disables the check, and userProfile() sets the delete limit to 16
            // options.
            if (sizeLimit != 0 && options.size() > sizeLimit) {
                HiAILog.e(TAG, "delete options exceeds size limit:" + options.size());
                return false;
            }
            return true;
        }

        @Override
        protected DeleteRequest<T, U> self() {
            return this;
        }

        @Override
        public IdsResponse<T> execute(Context context) {
            return super.execute(context);
        }

        /**
         * The method name set here is the only thing that tells the service to delete rather than
         * query.
         */
        public DeleteRequest<UserProfile, UserProfileOption> userProfile() {
            return new DeleteRequest<UserProfile, UserProfileOption>(this)
                    .method("ids_userprofile_local_delete")
                    .sizeLimit(16)
                    .requestClass(UserProfile.class);
        }
    }

    /**
     * 更新接口request
     *
     * @param <T> 参数类
     */
    public static class UpdateRequest<T extends Entity>
        extends BaseRequest<T, UpdateRequest<T>> {
        /**
         * Entities to write; each must pass isValid, and with the limit from userProfile() at most
         * 256 may be sent in one call.
         */
        protected List<T> dataEntity;

        public UpdateRequest() {
        }

        protected UpdateRequest(BaseRequest request) {
            super(request);
        }

        /**
         * The list is stored as given and read again at execute time, so later changes to it are
         * sent.
         */
        public UpdateRequest<T> inputData(List<T> dataEntity) {
            this.dataEntity = dataEntity;
            return this;
        }

        @Override
        protected boolean checkParams() {
            if (!super.checkParams()) {
                return false;
            }
            if (dataEntity == null || dataEntity.isEmpty()) {
                HiAILog.e(TAG, "dataEntity is null or empty");
                return false;
            }
            // Validity is checked before size, so an oversized list that also holds an invalid
            // entity is logged as invalid rather than as too large.
            if (dataEntity.stream().anyMatch(t -> !t.isValid())) {
                HiAILog.e(TAG, "dataEntity is invalid");
                return false;
            }
            if (sizeLimit != 0 && dataEntity.size() > sizeLimit) {
                HiAILog.e(TAG, "dataEntity exceeds size limit:" + dataEntity.size());
                return false;
            }
            return true;
        }

        @Override
        protected UpdateRequest<T> self() {
            return this;
        }

        @Override
        public IdsResponse<T> execute(Context context) {
            return super.execute(context);
        }

        public UpdateRequest<UserProfile> userProfile() {
            return new UpdateRequest<UserProfile>(this)
                    .method("ids_userprofile_local_update")
                    .sizeLimit(256)
                    .requestClass(UserProfile.class);
        }
    }

    /**
     * 检测接口request
     *
     * @param <T> 参数类
     */
    public static class CheckRequest<T extends Entity> extends BaseRequest<T, CheckRequest<T>> {
        /**
         * Only this exact metadata value counts as supported; any other value, or a missing key,
         * means unsupported.
         */
        private static final String SUPPORT_API = "1";

        /**
         * Stays null unless the request was made through userProfile(), which supplies the key to
         * look up.
         */
        protected String metaDataKey;

        public CheckRequest() {
        }

        protected CheckRequest(BaseRequest request) {
            super(request);
        }

        private CheckRequest(BaseRequest request, String metaDataKey) {
            this(request);
            this.metaDataKey = metaDataKey;
        }

        @Override
        protected CheckRequest<T> self() {
            return this;
        }

        @Override
        public IdsResponse<T> execute(Context context) {
            // Does not run checkParams, so caller and requestId need not be set; a missing value
            // becomes null, which never equals the supported marker.
            String support = AppUtil.getMetaData(context, "com.huawei.hiai", metaDataKey).orElse(null);
            if (SUPPORT_API.equals(support)) {
                return new IdsResponse<>(0, "ok");
            }
            // Returns code 0 with "ok" only for the supported marker, and code -40 in every other
            // case.
            return new IdsResponse<>(-40, "not support standard api");
        }

        public CheckRequest<UserProfile> userProfile() {
            return new CheckRequest<UserProfile>(this, "ids_support_userprofile");
        }
    }

    /**
     * 请求request基类
     *
     * @param <T> 参数类
     * @param <R> request类
     */
    private abstract static class BaseRequest<T extends Entity, R extends BaseRequest<T, R>> {
        /**
         * 0 turns off the size checks in the subclasses; the userProfile() factories set 16 or
         * 256.
         */
        protected int sizeLimit = 0;
        protected String requestId;
        protected String caller;
        protected String method;
        protected Class<T> requestClass;

        protected BaseRequest() {
        }

        /**
         * Carries the identity fields into a request whose type parameters are fixed by a
         * userProfile() factory.
         */
        protected BaseRequest(BaseRequest request) {
            this.requestId = request.requestId;
            this.caller = request.caller;
        }

        protected R sizeLimit(int maxSize) {
            this.sizeLimit = maxSize;
            return self();
        }

        public R requestId(String requestId) {
            this.requestId = requestId;
            return self();
        }

        public R caller(String caller) {
            this.caller = caller;
            return self();
        }

        protected R method(String method) {
            this.method = method;
            return self();
        }

        protected R requestClass(Class<T> requestClass) {
            this.requestClass = requestClass;
            return self();
        }

        /**
         * Both caller and requestId must be non-empty; each subclass calls this first and then
         * adds its own payload checks.
         */
        protected boolean checkParams() {
            if (TextUtils.isEmpty(self().caller) || TextUtils.isEmpty(self().requestId)) {
               HiAILog.e(TAG, "checkBaseParams failed: caller or requestId is empty");
               return false;
            }
            return true;
        }

        /**
         * A failed check returns code -2 without any service call; otherwise the result is
         * whatever callIds yields, or null when it yields an empty Optional.
         */
        protected IdsResponse<T> execute(Context context) {
            if (!checkParams()) {
                HiAILog.e(TAG, "checkParams failed");
                return new IdsResponse<>(-2, "the params is invalid");
            }
            return IdsCallHelper.callIds(assembleStandardData(self()), requestClass, context).orElse(null);
        }

        /**
         * Each subclass returns this, so that setters declared here can return the concrete
         * request type for chaining.
         */
        protected abstract R self();
    }

    /**
     * Chooses the payload by runtime type: query and delete send their options, update sends
     * dataEntity, and any other request carries only requestId, caller and method. The casts are
     * unchecked, so the type arguments come from what the caller infers.
     */
    private static <T extends Entity, U extends Option, R extends BaseRequest<T, R>> StandardData<T, U> assembleStandardData(
            BaseRequest<T, R> request) {
        StandardData.Builder<T, U> standardData = new StandardData.Builder<T, U>()
                .requestId(request.requestId)
                .caller(request.caller)
                .method(request.method);

        if (request instanceof QueryRequest) {
            standardData.options(((QueryRequest<T, U>) request).options);
        } else if (request instanceof DeleteRequest) {
            standardData.options(((DeleteRequest<T, U>) request).options);
        } else if (request instanceof UpdateRequest) {
            standardData.dataEntity(((UpdateRequest<T>) request).dataEntity);
        }
        return standardData.build();
    }
}
