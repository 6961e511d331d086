/*
 * Models a menu dish with three unit/price slots, a menuSpec array of unit specs, display flags
 * and set-meal counts. It is passed between Android components as a Parcelable, and the Parcel
 * constructor and writeToParcel share one field order. getMGValues flattens the dish into 29
 * strings that line up by index with the 29 column names in sqlMGFields. For the Unit/Price/VPrice
 * columns, that export reads the first three menuSpec entries rather than the Unit1…VPrice3
 * fields. Flag-like strings are converted through StringUtil before export. Many other fields,
 * such as costs, profits and item details, only travel in the parcel.
 */
package com.dh.library.entity.goods;

import android.os.Parcel;
import android.os.Parcelable;

import com.blankj.utilcode.utils.EmptyUtils;
import com.dh.library.util.StringUtil;

public class DlMenu implements Parcelable {

    /**
     * 通用数据库字段
     */
    public static String[] sqlMGFields = new String[]{
            "ID", "Name", "FirstLetter", "CategoryID",
            "Unit1", "Price1", "VPrice1",
            "Unit2", "Price2", "VPrice2",
            "Unit3", "Price3", "VPrice3",
            "CanModifyAmount", "IsDisCount", "Status", "SCSN", "Quantity", "isSpecial", "barCode", "isWeight",
            "isAnnotateShow", "isCountShow", "isUnitShow", "isTc", "tcPeople", "hots", "recommend", "path"
    };

    /**
     * Exported as the ID column; toString also labels it ID.
     */
    public String menuId;                       // ID
    public String name;                         // 名称
    public String firstLetter;                  // 首字母
    public String nameEnglish;                  // 英文
    public String categoryId;                   // 类别ID
    /**
     * Unit1 through Unit3ComNumber are parceled and printed by toString, but getMGValues does not
     * read them. The Unit1, Price1 and VPrice1 columns come from menuSpec[0], and slots 2 and 3
     * come from menuSpec[1] and menuSpec[2] in the same way.
     */
    public String Unit1;                        // 单位1
    public String Price1;                       // 价格1
    /**
     * Costs, margin values and the combo-unit fields have no column in sqlMGFields; they survive
     * only the parcel round trip.
     */
    public String Cost1;                        // 成本价1
    public String VPrice1;                      // 会员价1
    public String Eprofit1;                     // 边际利润1
    public String IsUnit1Com;                   // 是否启用组合单位
    public String Unit1ComNumber;
    public String Unit2;
    public String Price2;
    public String Cost2;
    public String VPrice2;
    public String Eprofit2;
    public String IsUnit2Com;
    public String Unit2ComNumber;
    public String Unit3;
    public String Price3;
    public String Cost3;
    public String VPrice3;
    public String Eprofit3;
    public String IsUnit3Com;
    public String Unit3ComNumber;
    /**
     * Sent to the CanModifyAmount column after StringUtil.getBooleanValue reads it and
     * getIntStrByBoolean rewrites the result, so the column gets the converted form, not the raw
     * string.
     */
    public String canEdam;                      // 是否可修改
    public String discount;
    /**
     * Converted the same way as canEdam for the IsDisCount column. The separate discount field is
     * not exported.
     */
    public String isDiscount;                 // 是否允许折扣
    /**
     * Exported through StringUtil.getValue as the Status column.
     */
    public String status;                       // 售卖/沽清状态
    public String chefId;
    /**
     * Fills the SCSN column; toString prints it under that name as well.
     */
    public String scCode;                      // 档口code
    /**
     * Exported as the Quantity column, kept as a string throughout.
     */
    public String quantity;                     // 总库存量
    public String recordUpdated;
    public String profitRate;
    public String isTag;
    /**
     * The third string field given boolean conversion on export, for the isSpecial column.
     */
    public String isSpecial;
    public String isRate;
    public String outPool;
    public String tagUnit;
    public String notDishTj;
    public String isShowImg;
    public String showImg;
    public String isFee;
    public String isNewCreate;
    public String isNote;
    public String forceDap;
    public String useTime;
    public String enable;
    public String isGift;
    /**
     * Kept as a string here, unlike the int sortNo in DlCategory, and not part of the exported
     * columns.
     */
    public String sortNo;
    public String LCT;
    public String describe;
    /**
     * Exported through StringUtil.getValue as the barCode column, just before isWeight.
     */
    public String barCode;
    public String dcid;
    public String itemValidity;
    public String itemNumber;
    public String itemLevel;
    public String itemPlace;
    public String itemPTime;
    public String saleCount;

    /**
     * Parceled as a single byte and exported through StringUtil.getIntStrByBoolean for the
     * isWeight column.
     */
    public boolean isWeight;                     // 是否是称重商品

    /**
     * getMGValues reads at most entries 0, 1 and 2. A null or empty array, a shorter array, or an
     * entry EmptyUtils judges empty gives "" for that slot's three columns. For example, with two
     * specs the Unit3, Price3 and VPrice3 columns are all "", and a fourth spec is never exported.
     * In the parcel the array goes through writeTypedArray, so a null array comes back as null.
     */
    public DlMenuSpec[] menuSpec;                // 菜品多单位数组

    /**
     * Each of these three display flags is one parcel byte and one exported column, converted by
     * StringUtil.getIntStrByBoolean.
     */
    public boolean isAnnotateShow;               // 是否显示 口味做法  套餐赠品
    public boolean isCountShow;                  // 是否显示 多数量
    public boolean isUnitShow;                   // 是否显示 多单位

    /**
     * An int, not a boolean, so it is exported with StringUtil.getValue like tcPeople and hots
     * rather than converted as a flag.
     */
    public int isTc;                             // 是否套餐
    public int tcPeople;                         // 套餐可用人数
    public int hots;                             // 热销数量
    /**
     * Exported through getIntStrByBoolean for the recommend column, and parceled as one byte after
     * the three ints.
     */
    public boolean recommend;                     // 是否推荐
    /**
     * The last field in both parcel methods, and the last column, path, in sqlMGFields.
     */
    public String path;                          // 菜品路径地址

    public DlMenu() {

    }

    /**
     * Reads 61 strings from menuId to saleCount, then isWeight, the menuSpec array, three flag
     * bytes, three ints, the recommend byte and path, exactly as writeToParcel writes them. One
     * field out of place misreads everything after it.
     */
    protected DlMenu(Parcel in) {
        menuId = in.readString();
        name = in.readString();
        firstLetter = in.readString();
        nameEnglish = in.readString();
        categoryId = in.readString();
        Unit1 = in.readString();
        Price1 = in.readString();
        Cost1 = in.readString();
        VPrice1 = in.readString();
        Eprofit1 = in.readString();
        IsUnit1Com = in.readString();
        Unit1ComNumber = in.readString();
        Unit2 = in.readString();
        Price2 = in.readString();
        Cost2 = in.readString();
        VPrice2 = in.readString();
        Eprofit2 = in.readString();
        IsUnit2Com = in.readString();
        Unit2ComNumber = in.readString();
        Unit3 = in.readString();
        Price3 = in.readString();
        Cost3 = in.readString();
        VPrice3 = in.readString();
        Eprofit3 = in.readString();
        IsUnit3Com = in.readString();
        Unit3ComNumber = in.readString();
        canEdam = in.readString();
        discount = in.readString();
        isDiscount = in.readString();
        status = in.readString();
        chefId = in.readString();
        scCode = in.readString();
        quantity = in.readString();
        recordUpdated = in.readString();
        profitRate = in.readString();
        isTag = in.readString();
        isSpecial = in.readString();
        isRate = in.readString();
        outPool = in.readString();
        tagUnit = in.readString();
        notDishTj = in.readString();
        isShowImg = in.readString();
        showImg = in.readString();
        isFee = in.readString();
        isNewCreate = in.readString();
        isNote = in.readString();
        forceDap = in.readString();
        useTime = in.readString();
        enable = in.readString();
        isGift = in.readString();
        sortNo = in.readString();
        LCT = in.readString();
        describe = in.readString();
        barCode = in.readString();
        dcid = in.readString();
        itemValidity = in.readString();
        itemNumber = in.readString();
        itemLevel = in.readString();
        itemPlace = in.readString();
        itemPTime = in.readString();
        saleCount = in.readString();
        // Each boolean is one byte; any nonzero value reads back as true.
        isWeight = in.readByte() != 0;
        // Rebuilds the array through DlMenuSpec.CREATOR. It must be read here, between isWeight
        // and isAnnotateShow, because that is where writeToParcel places it.
        menuSpec = in.createTypedArray(DlMenuSpec.CREATOR);
        isAnnotateShow = in.readByte() != 0;
        isCountShow = in.readByte() != 0;
        isUnitShow = in.readByte() != 0;
        isTc = in.readInt();
        tcPeople = in.readInt();
        hots = in.readInt();
        recommend = in.readByte() != 0;
        path = in.readString();
    }

    @Override
    public String toString() {
        // Labels mostly follow column-style names (CanModifyAmount for canEdam, SCSN for scCode,
        // is_gift for isGift). The output stops at saleCount, so isWeight, menuSpec, the display
        // flags, the set-meal ints, recommend and path are not shown.
        return " ID='" + menuId + '\'' +
                ", Name='" + name + '\'' +
                ", FirstLetter='" + firstLetter + '\'' +
                ", Name_English='" + nameEnglish + '\'' +
                ", CategoryID='" + categoryId + '\'' +
                ", Unit1='" + Unit1 + '\'' +
                ", Price1='" + Price1 + '\'' +
                ", Cost1='" + Cost1 + '\'' +
                ", VPrice1='" + VPrice1 + '\'' +
                ", Eprofit1='" + Eprofit1 + '\'' +
                ", IsUnit1Com='" + IsUnit1Com + '\'' +
                ", Unit1ComNumber='" + Unit1ComNumber + '\'' +
                ", Unit2='" + Unit2 + '\'' +
                ", Price2='" + Price2 + '\'' +
                ", Cost2='" + Cost2 + '\'' +
                ", VPrice2='" + VPrice2 + '\'' +
                ", Eprofit2='" + Eprofit2 + '\'' +
                ", IsUnit2Com='" + IsUnit2Com + '\'' +
                ", Unit2ComNumber='" + Unit2ComNumber + '\'' +
                ", Unit3='" + Unit3 + '\'' +
                ", Price3='" + Price3 + '\'' +
                ", Cost3='" + Cost3 + '\'' +
                ", VPrice3='" + VPrice3 + '\'' +
                ", Eprofit3='" + Eprofit3 + '\'' +
                ", IsUnit3Com='" + IsUnit3Com + '\'' +
                ", Unit3ComNumber='" + Unit3ComNumber + '\'' +
                ", CanModifyAmount='" + canEdam + '\'' +
                ", Discount='" + discount + '\'' +
                ", IsDisCount='" + isDiscount + '\'' +
                ", Status='" + status + '\'' +
                ", ChefID='" + chefId + '\'' +
                ", SCSN='" + scCode + '\'' +
                ", Quantity='" + quantity + '\'' +
                ", RecordUpdated='" + recordUpdated + '\'' +
                ", ProfitRate='" + profitRate + '\'' +
                ", istag='" + isTag + '\'' +
                ", isSpecial='" + isSpecial + '\'' +
                ", isRate='" + isRate + '\'' +
                ", OutPool='" + outPool + '\'' +
                ", tagUnit='" + tagUnit + '\'' +
                ", NotDishTj='" + notDishTj + '\'' +
                ", IsShowImg='" + isShowImg + '\'' +
                ", ShowImg='" + showImg + '\'' +
                ", isFee='" + isFee + '\'' +
                ", IsNewCreate='" + isNewCreate + '\'' +
                ", isNote='" + isNote + '\'' +
                ", ForceDap='" + forceDap + '\'' +
                ", UseTime='" + useTime + '\'' +
                ", enable='" + enable + '\'' +
                ", is_gift='" + isGift + '\'' +
                ", SortNo='" + sortNo + '\'' +
                ", LCT='" + LCT + '\'' +
                ", describe='" + describe + '\'' +
                ", barCode='" + barCode + '\'' +
                ", dcid='" + dcid + '\'' +
                ", item_validity='" + itemValidity + '\'' +
                ", item_number='" + itemNumber + '\'' +
                ", item_level='" + itemLevel + '\'' +
                ", item_place='" + itemPlace + '\'' +
                ", item_ptime='" + itemPTime + '\'' +
                ", saleCount='" + saleCount + '\'' +
                ' ';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the 61 strings first, then the non-string fields in the order the Parcel constructor
     * reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuId);
        dest.writeString(name);
        dest.writeString(firstLetter);
        dest.writeString(nameEnglish);
        dest.writeString(categoryId);
        dest.writeString(Unit1);
        dest.writeString(Price1);
        dest.writeString(Cost1);
        dest.writeString(VPrice1);
        dest.writeString(Eprofit1);
        dest.writeString(IsUnit1Com);
        dest.writeString(Unit1ComNumber);
        dest.writeString(Unit2);
        dest.writeString(Price2);
        dest.writeString(Cost2);
        dest.writeString(VPrice2);
        dest.writeString(Eprofit2);
        dest.writeString(IsUnit2Com);
        dest.writeString(Unit2ComNumber);
        dest.writeString(Unit3);
        dest.writeString(Price3);
        dest.writeString(Cost3);
        dest.writeString(VPrice3);
        dest.writeString(Eprofit3);
        dest.writeString(IsUnit3Com);
        dest.writeString(Unit3ComNumber);
        dest.writeString(canEdam);
        dest.writeString(discount);
        dest.writeString(isDiscount);
        dest.writeString(status);
        dest.writeString(chefId);
        dest.writeString(scCode);
        dest.writeString(quantity);
        dest.writeString(recordUpdated);
        dest.writeString(profitRate);
        dest.writeString(isTag);
        dest.writeString(isSpecial);
        dest.writeString(isRate);
        dest.writeString(outPool);
        dest.writeString(tagUnit);
        dest.writeString(notDishTj);
        dest.writeString(isShowImg);
        dest.writeString(showImg);
        dest.writeString(isFee);
        dest.writeString(isNewCreate);
        dest.writeString(isNote);
        dest.writeString(forceDap);
        dest.writeString(useTime);
        dest.writeString(enable);
        dest.writeString(isGift);
        dest.writeString(sortNo);
        dest.writeString(LCT);
        dest.writeString(describe);
        dest.writeString(barCode);
        dest.writeString(dcid);
        dest.writeString(itemValidity);
        dest.writeString(itemNumber);
        dest.writeString(itemLevel);
        dest.writeString(itemPlace);
        dest.writeString(itemPTime);
        dest.writeString(saleCount);
        dest.writeByte((byte) (isWeight ? 1 : 0));
        // Writes the array length ahead of the elements so createTypedArray can size the result,
        // and passes flags on to each DlMenuSpec's own writeToParcel.
        dest.writeTypedArray(menuSpec, flags);
        dest.writeByte((byte) (isAnnotateShow ? 1 : 0));
        dest.writeByte((byte) (isCountShow ? 1 : 0));
        dest.writeByte((byte) (isUnitShow ? 1 : 0));
        dest.writeInt(isTc);
        dest.writeInt(tcPeople);
        dest.writeInt(hots);
        dest.writeByte((byte) (recommend ? 1 : 0));
        dest.writeString(path);
    }

    /**
     * @return 通用数据库Values
     */
    public String[] getMGValues() {
        // 必须要严格按照 sqlMGFields 字段顺序 来
        return new String[]{
                /**
                 * "ID", "Name", "FirstLetter", "CategoryID",
                 */
                StringUtil.getValue(menuId),
                StringUtil.getValue(name),
                StringUtil.getValue(firstLetter),
                StringUtil.getValue(categoryId),

                /**
                 * "Unit1", "Price1", "VPrice1"
                 */
                StringUtil.getValue(!EmptyUtils.isEmpty(menuSpec) && !EmptyUtils.isEmpty(menuSpec[0]) ? StringUtil.getValue(menuSpec[0].unit) : ""),
                StringUtil.getValue(!EmptyUtils.isEmpty(menuSpec) && !EmptyUtils.isEmpty(menuSpec[0]) ? StringUtil.getValue(menuSpec[0].price) : ""),
                StringUtil.getValue(!EmptyUtils.isEmpty(menuSpec) && !EmptyUtils.isEmpty(menuSpec[0]) ? StringUtil.getValue(menuSpec[0].vPrice) : ""),

                /**
                 * "Unit2", "Price2", "VPrice2"
                 */
                StringUtil.getValue(!EmptyUtils.isEmpty(menuSpec) && menuSpec.length > 1 && !EmptyUtils.isEmpty(menuSpec[1]) ? StringUtil.getValue(menuSpec[1].unit) : ""),
                StringUtil.getValue(!EmptyUtils.isEmpty(menuSpec) && menuSpec.length > 1 && !EmptyUtils.isEmpty(menuSpec[1]) ? StringUtil.getValue(menuSpec[1].price) : ""),
                StringUtil.getValue(!EmptyUtils.isEmpty(menuSpec) && menuSpec.length > 1 && !EmptyUtils.isEmpty(menuSpec[1]) ? StringUtil.getValue(menuSpec[1].vPrice) : ""),

                /**
                 * "Unit3", "Price3", "VPrice3",
                 */
                StringUtil.getValue(!EmptyUtils.isEmpty(menuSpec) && menuSpec.length > 2 && !EmptyUtils.isEmpty(menuSpec[2]) ? StringUtil.getValue(menuSpec[2].unit) : ""),
                StringUtil.getValue(!EmptyUtils.isEmpty(menuSpec) && menuSpec.length > 2 && !EmptyUtils.isEmpty(menuSpec[2]) ? StringUtil.getValue(menuSpec[2].price) : ""),
                StringUtil.getValue(!EmptyUtils.isEmpty(menuSpec) && menuSpec.length > 2 && !EmptyUtils.isEmpty(menuSpec[2]) ? StringUtil.getValue(menuSpec[2].vPrice) : ""),

                /**
                 * "CanModifyAmount", "IsDisCount", "Status",
                 */
                StringUtil.getIntStrByBoolean(StringUtil.getBooleanValue(canEdam)),
                StringUtil.getIntStrByBoolean(StringUtil.getBooleanValue(isDiscount)),
                StringUtil.getValue(status),

                /**
                 * "SCSN", "Quantity"
                 */
                StringUtil.getValue(scCode),
                StringUtil.getValue(quantity),

                /**
                 * "isSpecial",
                 */
                StringUtil.getIntStrByBoolean(StringUtil.getBooleanValue(isSpecial)),

                /**
                 * "barCode", "isWeight"
                 */
                StringUtil.getValue(barCode),
                StringUtil.getIntStrByBoolean(isWeight),

                /**
                 * "isAnnotateShow", "isCountShow", "isUnitShow"
                 */
                StringUtil.getIntStrByBoolean(isAnnotateShow),
                StringUtil.getIntStrByBoolean(isCountShow),
                StringUtil.getIntStrByBoolean(isUnitShow),

                /**
                 * "isTc", "tcPeople", "hots", "recommend"
                 */
                StringUtil.getValue(isTc),
                StringUtil.getValue(tcPeople),
                StringUtil.getValue(hots),
                StringUtil.getIntStrByBoolean(recommend),

                /**
                 * "path"
                 */
                StringUtil.getValue(path),
        };
    }

    /**
     * Rebuilds a DlMenu through the protected Parcel constructor, and allocates arrays of the
     * requested size for typed-array reads.
     */
    public static final Creator<DlMenu> CREATOR = new Creator<DlMenu>() {
        @Override
        public DlMenu createFromParcel(Parcel in) {
            return new DlMenu(in);
        }

        @Override
        public DlMenu[] newArray(int size) {
            return new DlMenu[size];
        }
    };
}
