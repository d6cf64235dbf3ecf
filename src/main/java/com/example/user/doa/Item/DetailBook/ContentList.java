/*
 * Groups the labelled parts of one book detail, each read from its own JSON key into a small
 * holder class: author, category, cName, demo and full sources, size, page count, type and
 * publisher. Any part absent from the response stays null, so code reading nested values through
 * these getters must check each part first.
 */
package com.example.user.doa.Item.DetailBook;

import com.google.gson.annotations.SerializedName;

public class ContentList {

    @SerializedName("author")
    public Author author;

    /**
     * Has no annotation and maps by its field name.
     */
    public String topic;


    @SerializedName("category")
    public Category category;

    @SerializedName("cName")
    public cName cName;

    @SerializedName("SourceDemo")
    public SourceDemo sourceDemo;

    @SerializedName("size")
    public SizeList size;

    @SerializedName("Source")
    public Source source;

    @SerializedName("totalPage")
    public TotalPage totalPage;

    @SerializedName("cType")
    public CType cType;

    @SerializedName("publisher")
    public Publisher publisher;




    public Author getAuthor() {
        return author;
    }

    public Source getSource() {return source;}

    public String getTopic() {
        return topic;
    }

    public Category getCategory() {
        return category;
    }

    public SourceDemo getSourceDemo() {
        return sourceDemo;
    }

    public cName getcName() {
        return cName;
    }

    public TotalPage getTotalPage() {return totalPage; }

    public SizeList getSize() {
        return size;
    }

    public CType getcType() {
        return cType;
    }

    public Publisher getPublisher() {return publisher; }



}
