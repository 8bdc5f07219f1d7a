package com.obvitia.Setter_Getter;

/**
 * Plain holder for one contact of the multi-select list.
 */
public class Contacts {

    private String Name;

    private String Phone;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }
}
