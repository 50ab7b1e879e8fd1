/*
 * One statute reference made of article, id and name strings, each null until set; JudgementDetail
 * keeps a list of these as its statutes.
 */
package app.model;

public class Link {
    private String article, id,name;

    public String getArticle() {
        return article;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setArticle(String article) {
        this.article = article;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
