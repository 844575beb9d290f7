/*
 * Group (flock) model with id, flockID, userID, name, slogan, creation date and a type string,
 * along with column names and the CREATE TABLE statement for the flock SQLite table.
 */
package com.melritix.bean;

public class Flock extends BaseBean{

    /**var 创建群表结构*/
    public final static String TABLE_NAME = "flock";
    /**
     * These instance column names duplicate the static FIELD_NAME_ constants and the literals in
     * the CREATE TABLE string, so changing one name means changing all three places.
     */
    public final String KEY_ID = "id";
    public final String FLOCKID = "flockID";
    public final String USERID = "userID";
    public final String FLOCKNAME = "flockName";
    public final String SLOGAN = "slogan";
    public final String DATESET = "dateSet";
    public static final String FIELD_NAME_flockID = "flockID", FIELD_NAME_userID = "userID",
            FIELD_NAME_flockName = "flockName", FIELD_NAME_slogan = "slogan", FIELD_NAME_dateSet = "dateSet";
    
    
    public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

    /**
     * type starts as an empty string, not null, and has no column in the flock table; id maps to
     * the autoincrement key.
     */
    private String type = "";
    private int id;
    
   
    /**
     * dateSet is held as a String here but declared DATE in the table, which SQLite handles by
     * type affinity.
     */
    private String flockID;
    /**用户ID**/
    private String userID;
    /**群名称**/
    private String flockName;
    /**群口号**/
    private String slogan;
    /**创建日期**/
    private String dateSet;
    
    /**var 创建群表的table*/
    public final static String TABLE_USERMESSAGE_CREATSTR = "CREATE TABLE flock (id INTEGER PRIMARY KEY AUTOINCREMENT,flockID TEXT,userID TEXT,flockName TEXT,slogan TEXT,dateSet DATE)";
    
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    
    public String getFlockID() {
        return flockID;
    }

    public void setFlockID(String flockID) {
        this.flockID = flockID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getFlockName() {
        return flockName;
    }

    public void setFlockName(String flockName) {
        this.flockName = flockName;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getDateSet() {
        return dateSet;
    }

    public void setDateSet(String dateSet) {
        this.dateSet = dateSet;
    }
}
