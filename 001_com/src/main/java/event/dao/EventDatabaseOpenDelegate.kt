/*
 * Room's open delegate for EventDatabase_Impl at schema version 1, passing version 1 and two
 * decoded strings to RoomOpenDelegate. Room calls createAllTables on a new file, dropAllTables on
 * destructive fallback, onPreMigrate and onPostMigrate around migrations, onValidateSchema to
 * compare the expected table with the one on disk, and onOpen once a connection is ready. Every
 * SQL statement, table name and column name is produced at runtime by StringDecoder.decode, so
 * their text does not appear here. The database field is read only by onOpen, which hands it to
 * the invalidation tracker.
 */
package event.dao

import androidx.room.RoomOpenDelegate
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.example.ad_lib.room.EventDatabase_Impl
import decoder.StringDecoder

/**
 * room框架的实现
 */
class EventDatabaseOpenDelegate(
    @JvmField val database: EventDatabase_Impl
) : RoomOpenDelegate(
    1,
    StringDecoder.decode("", ""),
    StringDecoder.decode("", "")
) {

    /**
     * Executes three decoded SQL statements one after another, in the order listed; Room calls
     * this only when the file has no schema yet.
     */
    override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL(StringDecoder.decode("", ""))
        connection.execSQL(StringDecoder.decode("", ""))
        connection.execSQL(StringDecoder.decode("", ""))
    }

    /**
     * Executes one decoded statement; Room relies on this during destructive fallback, so it has
     * to undo what createAllTables builds before tables are created again.
     */
    override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL(StringDecoder.decode("", ""))
    }

    /**
     * Nothing extra runs after the tables are first created.
     */
    override fun onCreate(connection: SQLiteConnection) {
    }

    /**
     * Removes the triggers Room generated for FTS tables before a migration runs, so migration
     * steps can alter those tables without stale triggers firing.
     */
    override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
    }

    override fun onPostMigrate(connection: SQLiteConnection) {
    }

    /**
     * Runs on every open and links this connection to the invalidation tracker of database, so
     * observers of its tables get notified of changes.
     */
    override fun onOpen(connection: SQLiteConnection) {
        EventDatabase_Impl.initInvalidationTracker(database, connection)
    }

    /**
     * Checks the live table against a hard-coded expected description and reports whether they
     * match.
     */
    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // Maps each column name to its expected Column: 25 columns, the first being the single
        // primary-key column (position 1), the next three non-null, the other 21 nullable, none
        // with a default value, all marked as created from the entity.
        val map = mapOf<String, TableInfo.Column>(
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 1, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), true, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
            StringDecoder.decode("", "") to TableInfo.Column(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""), false, 0, null, 1),
        )
        // The expected table declares no foreign keys and no indices.
        val foreignKeys = mutableSetOf<TableInfo.ForeignKey>()
        val indices = mutableSetOf<TableInfo.Index>()
        val info = TableInfo(StringDecoder.decode("", ""), map, foreignKeys, indices)
        // TableInfo.read queries the open connection for the columns, foreign keys and indices of
        // the table with the decoded name, giving a value comparable with info.
        val existing = TableInfo.read(connection, StringDecoder.decode("", ""))
        // Any difference between expected and found returns an invalid result whose message joins
        // decoded text, the expected info and the found info; Room then reports a schema failure
        // instead of opening the database.
        if(!info.equals(existing)){
            return ValidationResult(false,
                StringDecoder.decode("", "")+ info + StringDecoder.decode("", "") + existing
            )
        }
        // A match is valid and carries no message.
        return ValidationResult(true, null)
    }
}
