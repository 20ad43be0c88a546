/*
 * Maps a user's age, sex index and weight/height into the string labels the rest of the app uses.
 * `getBMI` and `getBMIString` compute the same kilograms per metre squared value.
 * `getUserWeightStatus` classifies that value with fixed thresholds.
 */
package com.example.photopicker.util

import java.text.DecimalFormat

object UserProfileUtils {
    /**
     * 根据年龄返回所属年龄段的参数值
     * @param age  用户年龄
     * @return String  children、middle 或 old
     */
    fun getUserProfile(age : Int):String{
        // Example: 14 gives "children", 15 and 64 give "middle", 65 gives "old"; negative ages
        // fall into "children".
        return if(age<=14){ "children"} else if(15<=age && 64>=age){"middle"} else{"old"}
    }

    /**
     * 结合用户性别，返回参数值
     * @param sexIndex
     * @return String  man是男的 woman是女的
     */
    fun getUserSex(sexIndex:Int):String{
        // Any index other than 1, including 0 or negatives, yields "woman".
        return if(sexIndex==1){"man"} else{"woman"}
    }

    fun getBMI(weight:Float, height:Float):Float{
        // Weight in kilograms, height in centimetres: 70 and 175 give 70 / (1.75 * 1.75) ≈ 22.86.
        return weight / (height / 100 * height / 100)
    }

    /**
     * 计算BMI，返回保留一位小数的字符串
     * @param weight
     * @param height
     * @return 结果
     */
    fun getBMIString(weight:Float,height:Float):String{
        val decimalFormat = DecimalFormat(".0")//构造方法的字符格式这里如果小数不足1位,会以0补足.
        val p = weight / (height / 100 * height / 100)//保留一位小数
        // The pattern has no required integer digit, so 22.857 formats as "22.9" but 0.5 would
        // format as ".5".
        return decimalFormat.format(p)
    }

    // 根据BMI判断用户体重情况：偏瘦、标准、肥胖
    fun getUserWeightStatus(weight:Float,height:Float,sexIndex:Int):String{
        val BMI=getBMI(weight,height)
        var status=""
        if(sexIndex==1)
        {
            // Because the first branch already takes BMI ≤ 18.5, "standard" in practice covers
            // 18.5 < BMI ≤ 23; 22.86 gives "standard", 23.1 gives "fat".
            status= when {
                BMI<=18.5 -> {
                    "thin"
                }
                18.4<BMI && BMI<=23.00 -> {
                    "standard"
                }
                else -> {
                    "fat"
                }
            }
        }else{
            status= when {
                BMI<=18.5 -> {
                    "thin"
                }
                18.4<BMI && BMI<=23.00 -> {

                    "standard"
                }
                else -> {
                    "fat"
                }
            }
        }
        return status
    }


}
