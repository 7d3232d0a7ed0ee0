/*
 * Contract between a usage presenter and its view: the presenter takes a data source and data and
 * answers the attached view with a report or a not-enough-data call.
 */
package unnamed;

/** Works out the sensor-usage figures of a period and hands them to its view. */
public interface SensorUsagePresenter {
    interface Callback {
        void showNotEnoughData();

        void showUsageReport(int countOfNormal, int countOfExtra, double averageNormal, double averageAll, DataRequest request);
    }

    void setDataSource(DataManager dataSource);

    void loadData(GlucoseDataResult data);

    void attachView(Callback view);

    void detachView(Callback view);
}
