package ad.tracking

/** 广告加载器状态。 */
enum class AdState { IDLE, LOADING, READY, LOADED, FAILED }
