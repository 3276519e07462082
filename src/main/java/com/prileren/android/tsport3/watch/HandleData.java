/*
 * Stores data received from the watch, given either as decoded records or as file paths to parse
 * first, by running the matching save or parse use case through the shared UseCaseHandler. Each
 * successful save posts a DataChangedEvent on the default EventBus naming the data type, so
 * listeners can reload; failed saves post nothing. Parse results feed back into the save paths:
 * sleep files go to handleSleep, run files go to handleSportDetail, and daily files go to the
 * steps and heart-rate saves. Save use cases are created on first use and reused for every later
 * call on the same instance.
 */
package com.prileren.android.tsport3.watch;

import android.util.Log;

import com.prileren.android.bluetooth.event.DeviceHeartrateInfo;
import com.prileren.android.bluetooth.event.DeviceSleepInfo;
import com.prileren.android.bluetooth.event.DeviceStepsInfo;
import com.prileren.android.tsport3.data.entities.SportDetail;
import com.prileren.android.tsport3.data.entities.Steps;
import com.prileren.android.tsport3.data.repository.HeartrateRepository;
import com.prileren.android.tsport3.data.repository.SleepRepository;
import com.prileren.android.tsport3.data.repository.SportDetailRepository;
import com.prileren.android.tsport3.data.repository.SportRepository;
import com.prileren.android.tsport3.data.repository.StepsRepository;
import com.prileren.android.tsport3.domain.executor.UseCaseHandler;
import com.prileren.android.tsport3.domain.usecase.ParseDayFitFiles;
import com.prileren.android.tsport3.domain.usecase.ParseRunFitFiles;
import com.prileren.android.tsport3.domain.usecase.ParseSleepFitFile;
import com.prileren.android.tsport3.domain.usecase.SaveHeartrate;
import com.prileren.android.tsport3.domain.usecase.SaveSleep;
import com.prileren.android.tsport3.domain.usecase.SaveSport;
import com.prileren.android.tsport3.domain.usecase.SaveSportDetail;
import com.prileren.android.tsport3.domain.usecase.SaveSteps;
import com.prileren.android.tsport3.domain.usecase.UseCase;
import com.prileren.android.tsport3.presentation.LovewinApplication;
import com.prileren.android.tsport3.presentation.event.DataChangedEvent;
import com.prileren.android.tsport3.presentation.model.HeartrateInfo;
import com.prileren.android.tsport3.presentation.model.SleepInfo;
import com.prileren.android.tsport3.presentation.model.StepsInfo;
import com.prileren.android.tsport3.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class HandleData {

    /**
     * Save use cases, created lazily on first use and kept for the life of this object.
     */
    private SaveSteps mSaveSteps;
    private SaveHeartrate mSaveHeartrate;
    private SaveSport mSaveSport;
    private SaveSportDetail mSaveSportDetail;
    private SaveSleep mSaveSleep;

    /**
     * Parse use cases, rebuilt on each call that has files.
     */
    private ParseRunFitFiles mParseRunFitFiles;
    private ParseDayFitFiles mParseDayFitFiles;

    /**
     * May first report the total through LovewinApplication.sfGather, then always saves it.
     */
    public void handleTotalSteps(final DeviceStepsInfo steps) {
        if (mSaveSteps == null) {
            mSaveSteps = new SaveSteps(StepsRepository.getInstance());
        }
        // Reporting depends on the isSendToSf flag; the save below runs either way.
        if (LovewinApplication.isSendToSf){
            HashMap<String, String> properties = new HashMap<String, String>();
            properties.put("userId", LovewinApplication.userId);
            properties.put("steps", String.valueOf(steps.steps));
            properties.put("date", steps.date);
            // date comes from the device record while time is the phone's current clock time, so
            // the logged moment joins the two.
            String time = DateTimeUtils.getCurrentTime();
            properties.put("time", time);
            // The raw distance is divided by 10000 and printed with two decimals, so 12345 gives
            // "1.23". Locale.ENGLISH keeps a dot as the decimal separator on any device locale.
            String distance = String.format(Locale.ENGLISH, "%.2f", (double)steps.distance/10000);
            properties.put("distance", distance);
            // Calorie is divided by 10 and printed with one decimal, so 567 gives "56.7".
            String calorie = String.format(Locale.ENGLISH, "%.1f", (double)steps.calorie/10);
            properties.put("calorie", calorie);

            Log.i("HandleData", "userId:" + LovewinApplication.userId + ",steps:" + steps.steps + ",time:" + steps.date + " " +time +",distance:" + distance + ",calorie:" + calorie);

            LovewinApplication.sfGather.trackEvent("steps", LovewinApplication.getContext().getPackageName(), getClass().getName(), properties);
        }


        // The single record is converted to an entity and saved; success posts a steps change.
        UseCaseHandler.getInstance().execute(mSaveSteps, new SaveSteps.RequestValues(StepsInfo.toEntity(steps)), new UseCase.UseCaseCallback<SaveSteps.ResponseValue>() {
            @Override
            public void onSuccess(SaveSteps.ResponseValue responseValue) {
                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_STEPS));
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Saves a list of records with the same use case as the total, so both paths post the same
     * steps event.
     */
    public void handleDetailSteps(final ArrayList<DeviceStepsInfo> stepsList) {
        if (mSaveSteps == null) {
            mSaveSteps = new SaveSteps(StepsRepository.getInstance());
        }
        UseCaseHandler.getInstance().execute(mSaveSteps, new SaveSteps.RequestValues(StepsInfo.toEntityList(stepsList)), new UseCase.UseCaseCallback<SaveSteps.ResponseValue>() {
            @Override
            public void onSuccess(SaveSteps.ResponseValue responseValue) {
                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_STEPS));
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * An empty list is skipped. Otherwise the files are parsed through the handler, and the
     * resulting records go to handleSleep, which posts the sleep event after saving.
     */
    public void handleSleepFile(final ArrayList<String> sleepFiles){
        // The records of the sleep files are stored like those of the older watches.
        if (sleepFiles.size() > 0) {
            UseCaseHandler.getInstance().execute(new ParseSleepFitFile(), new ParseSleepFitFile.RequestValues(sleepFiles), new UseCase.UseCaseCallback<ParseSleepFitFile.ResponseValue>() {
                @Override
                public void onSuccess(ParseSleepFitFile.ResponseValue responseValue) {
                    handleSleep(responseValue.getDeviceSleepInfos());
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Entry point for decoded sleep records; handleSleepFile also calls it after parsing.
     */
    public void handleSleep(final ArrayList<DeviceSleepInfo> sleepList) {
        if (mSaveSleep == null) {
            mSaveSleep = new SaveSleep(SleepRepository.getInstance());
        }
        UseCaseHandler.getInstance().execute(mSaveSleep, new SaveSleep.RequestValues(SleepInfo.toEntityList(sleepList)), new UseCase.UseCaseCallback<SaveSleep.ResponseValue>() {
            @Override
            public void onSuccess(SaveSleep.ResponseValue responseValue) {
                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_SLEEP));
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Wraps one reading in a one-element list so it can share the list conversion and the same
     * save use case as the list overload.
     */
    public void handleHeartrate(DeviceHeartrateInfo heartrate) {
        if (mSaveHeartrate == null) {
            mSaveHeartrate = new SaveHeartrate(HeartrateRepository.getInstance());
        }
        ArrayList<DeviceHeartrateInfo> list = new ArrayList<DeviceHeartrateInfo>();
        list.add(heartrate);
        UseCaseHandler.getInstance().execute(mSaveHeartrate, new SaveHeartrate.RequestValues(HeartrateInfo.toEntityList(list)), new UseCase.UseCaseCallback<SaveHeartrate.ResponseValue>() {
            @Override
            public void onSuccess(SaveHeartrate.ResponseValue responseValue) {
                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_HEARTRATE));
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Has no size check, so an empty list still goes to the save use case.
     */
    public void handleHeartrate(final ArrayList<DeviceHeartrateInfo> heartrateList) {
        if (mSaveHeartrate == null) {
            mSaveHeartrate = new SaveHeartrate(HeartrateRepository.getInstance());
        }
        UseCaseHandler.getInstance().execute(mSaveHeartrate, new SaveHeartrate.RequestValues(HeartrateInfo.toEntityList(heartrateList)), new UseCase.UseCaseCallback<SaveHeartrate.ResponseValue>() {
            @Override
            public void onSuccess(SaveHeartrate.ResponseValue responseValue) {
                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_HEARTRATE));
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Hands the list of strings straight to SaveSport; an empty list is skipped.
     */
    public void handleSport(ArrayList<String> list) {
        if (mSaveSport == null) {
            mSaveSport = new SaveSport(SportRepository.getInstance());
        }
        if (list.size() > 0) {
            UseCaseHandler.getInstance().execute(mSaveSport, new SaveSport.RequestValues(list), new UseCase.UseCaseCallback<SaveSport.ResponseValue>() {
                @Override
                public void onSuccess(SaveSport.ResponseValue responseValue) {
                    // SaveSport returns the detail records it produced, and a separate use case
                    // saves them. The sport event is posted right after handing them on, without
                    // waiting for the detail save, which posts its own sport-detail event.
                    handleSportDetail(responseValue.getSportDetailList());
                    EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_SPORT));
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * Shared by the sport path and the run-file path.
     */
    public void handleSportDetail(List<SportDetail> sportDetailList) {
        if (mSaveSportDetail == null) {
            mSaveSportDetail = new SaveSportDetail(SportDetailRepository.getInstance());
        }
        UseCaseHandler.getInstance().execute(mSaveSportDetail, new SaveSportDetail.RequestValues(sportDetailList), new UseCase.UseCaseCallback<SaveSportDetail.ResponseValue>() {
            @Override
            public void onSuccess(SaveSportDetail.ResponseValue responseValue) {
                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_SPORT_DETAIL));
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Unlike the save use cases, the parser is rebuilt on each call and gets the sport repository.
     * Its detail output follows the same path as in handleSport.
     */
    public void handleRunFit(ArrayList<String> fitFiles) {
        if (fitFiles.size() > 0) {
            mParseRunFitFiles = new ParseRunFitFiles(SportRepository.getInstance());
            UseCaseHandler.getInstance().execute(mParseRunFitFiles, new ParseRunFitFiles.RequestValues(fitFiles), new UseCase.UseCaseCallback<ParseRunFitFiles.ResponseValue>() {
                @Override
                public void onSuccess(ParseRunFitFiles.ResponseValue responseValue) {
                    handleSportDetail(responseValue.getSportDetailList());
                    EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_SPORT));
                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * A daily file can yield both steps and heart-rate records; each list is saved on its own, and
     * only when it is non-empty.
     */
    public void handleDailyFit(ArrayList<String> fitFiles) {
        if (fitFiles.size() > 0) {
            mParseDayFitFiles = new ParseDayFitFiles();
            UseCaseHandler.getInstance().execute(mParseDayFitFiles, new ParseDayFitFiles.RequestValues(fitFiles), new UseCase.UseCaseCallback<ParseDayFitFiles.ResponseValue>() {
                @Override
                public void onSuccess(ParseDayFitFiles.ResponseValue responseValue) {
                    if (responseValue.getStepsList().size() > 0) {
                        if (mSaveSteps == null) {
                            mSaveSteps = new SaveSteps(StepsRepository.getInstance());
                        }
                        // Each parsed record is logged before the save.
                        ArrayList<Steps> stepsList = responseValue.getStepsList();
                        for (Steps steps:stepsList){
                            Timber.i("" + steps.toString());
                        }
                        // This callback's responseValue hides the outer one, so only the save
                        // result is in scope inside it.
                        UseCaseHandler.getInstance().execute(mSaveSteps, new SaveSteps.RequestValues(stepsList), new UseCase.UseCaseCallback<SaveSteps.ResponseValue>() {
                            @Override
                            public void onSuccess(SaveSteps.ResponseValue responseValue) {
                                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_STEPS));
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                    if (responseValue.getHeartrateList().size() > 0) {
                        if (mSaveHeartrate == null) {
                            mSaveHeartrate = new SaveHeartrate(HeartrateRepository.getInstance());
                        }
                        // Steps and heart rate go through separate use cases, so one can succeed
                        // while the other fails, and each posts its own event.
                        UseCaseHandler.getInstance().execute(mSaveHeartrate, new SaveHeartrate.RequestValues(responseValue.getHeartrateList()), new UseCase.UseCaseCallback<SaveHeartrate.ResponseValue>() {
                            @Override
                            public void onSuccess(SaveHeartrate.ResponseValue responseValue) {
                                EventBus.getDefault().post(new DataChangedEvent(DataChangedEvent.DataType.DATA_TYPE_HEARTRATE));
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                }

                // If parsing fails, neither list is saved and no event is posted.
                @Override
                public void onError() {

                }
            });
        }
    }

}
