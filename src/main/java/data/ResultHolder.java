/*
 * Declares the Room queries on the SmsMessage table. insert returns the new row id, update matches
 * by primary key, deleteAll returns the number of rows removed, and getAll's LiveData emits again
 * after each change.
 */
package data;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Room access to the stored messages, newest first.
 */
@Dao
public interface ResultHolder {
    @Insert
    long insert(SmsMessage message);

    @Update
    void update(SmsMessage message);

    @Query("DELETE FROM SmsMessage")
    int deleteAll();

    @Query("SELECT * FROM SmsMessage ORDER BY id DESC")
    LiveData<List<SmsMessage>> getAll();
}
