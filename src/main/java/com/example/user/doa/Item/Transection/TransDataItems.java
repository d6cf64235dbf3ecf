/*
 * Holds one transaction row as public string fields, each with a getter. No field is converted, so
 * dates, fines and flags stay as the raw text received.
 */
package com.example.user.doa.Item.Transection;

public class TransDataItems
{
    /**
     * Gson fills this class through TransData's items list, and no field here has an annotation,
     * so each field is matched to the JSON member with exactly its name.
     */
    public String cCopyId;
    public String imageS;
    public String fine;
    public String topicExpireDate;
    public String topicFine;
    public String borrowDate;
    public String catName;
    public String cName;
    public String action;
    public String expireDate;
    public String flgExtend;

    public String getFlgExtend() {
        return flgExtend;
    }


    public String getTopicExpireDate() {
        return topicExpireDate;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getCatName() {
        return catName;
    }

    public String getAction() {
        return action;
    }

    public String getcName() {
        return cName;
    }

    public String getcCopyId() {
        return cCopyId;
    }

    public String getImageS() {
        return imageS;
    }


    public String getFine() {
        return fine;
    }

    public String getTopicFine() {
        return topicFine;
    }

    public String getBorrowDate() {
        return borrowDate;
    }
}
