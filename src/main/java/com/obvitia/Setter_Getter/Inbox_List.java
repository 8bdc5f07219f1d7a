/*
 * Carries one inbox message between the code that reads it and the code that shows it: id, title,
 * content, published date and time, open and updated flags, a donate flag and a donate URL. Every
 * field is a String with a plain getter and setter, so nothing is checked or converted, and each
 * value stays null until its setter runs.
 */
package com.obvitia.Setter_Getter;

public class Inbox_List {




    private String MessageId;

  public String getDonateURL() {
    return DonateURL;
  }

  public void setDonateURL(String donateURL) {
    DonateURL = donateURL;
  }

  private String DonateURL;


    /**
     * Flags are kept as text, so callers compare strings rather than booleans, and a flag that was
     * never set reads as null.
     */
    private String IsUpdated;
    private String IsOpen;

    public String getIsUpdated() {
        return IsUpdated;
    }

    public void setIsUpdated(String isUpdated) {
        IsUpdated = isUpdated;
    }

    public String getIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(String isOpen) {
        IsOpen = isOpen;
    }



    private String Title;

    private String Content;


    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }



    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }


    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }


    /**
     * Date and time are kept as two separate strings, each exactly as given.
     */
    private String PublishedDate;


    public String getPublishedDate() {
        return PublishedDate;
    }

    public void setPublishedDate(String publishedDate) {
        PublishedDate = publishedDate;
    }

    public String getPublishedTime() {
        return PublishedTime;
    }

    public void setPublishedTime(String publishedTime) {
        PublishedTime = publishedTime;
    }

    private String PublishedTime;

    public String getIsDonate() {
        return IsDonate;
    }

    public void setIsDonate(String isDonate) {
        IsDonate = isDonate;
    }

    private String IsDonate;





}
