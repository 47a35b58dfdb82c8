/*
 * Carries a user id, a page number, a condition type and a condition string. All are fixed at
 * construction and have no getters.
 */
package com.meltenia.publiclock.bean.postbean;

public class GetunLock {
    String user_id;
    int currPage;
    int con_type;
    String condition;
    public GetunLock(String user_id,int currPage,int con_type,String condition){
        this.user_id = user_id;
        this.currPage = currPage;
        this.con_type = con_type;
        this.condition = condition;
    }
}
