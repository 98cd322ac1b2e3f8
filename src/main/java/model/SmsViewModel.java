/*
 * Builds the DAO from the shared database and asks it for all messages once, so every observer of
 * messageList shares one LiveData that outlives configuration changes.
 */
package model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.example.smspro.datamodel.SRoom;

import data.AppDependencies;

/**
 * The main screen's data: the stored messages, kept up to date by Room.
 */
public class SmsViewModel extends AndroidViewModel {
    public final AppDependencies dependencies;
    public final LiveData messageList;

    public SmsViewModel(Application application) {
        super(application);
        dependencies = new AppDependencies(SRoom.getInstance(application).smsDao());
        messageList = dependencies.resultHolder.getAll();
    }
}
