package app.model;

/**
 * Parts of a printed citation. Year, volume and page are strings, so they may be null or
 * non-numeric. This class is not Serializable.
 */
public class Citation {

    private String title, year, reporter, series, volume, page;

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public String getReporter() {
        return reporter;
    }

    public String getSeries() {
        return series;
    }

    public String getVolume() {
        return volume;
    }

    public String getPage() {
        return page;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
