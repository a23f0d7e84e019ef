package event.dao

/**
 * EventDatabase 单例创建时加锁用的对象
 */
class DatabaseLock
