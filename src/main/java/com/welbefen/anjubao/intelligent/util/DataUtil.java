/*
 * Builds a hex frame string from a timestamp, hex field strings and a slice of data, and inserts a
 * one-byte additive checksum. getData picks one of two layouts. When dataout is non-empty, it
 * packs five bytes of indata, status, code and the dataout time. Otherwise it packs the datain
 * time, the constant pair 01 05 and seven bytes of data. Timestamps are read by fixed position in
 * a yyyy-MM-dd HH:mm:ss layout. Each layout repeats its checksum code across four month branches,
 * which differ only in how the month digit is written.
 */
package com.welbefen.anjubao.intelligent.util;

public class DataUtil {

	// 组装数据包，校验位取各字段十六进制和的最后两位；月份10、11、12分别写成A、B、C
	public static String getData(String datain, String dataout, String indata,
			String status, String code, String data)
			throws NumberFormatException {
		// A null or empty dataout falls through to the datain layout. Fields are cut by fixed
		// index, so the timestamp needs at least 19 characters, e.g. 2016-03-05 12:30:45.
		if (dataout != null && !"".equals(dataout)) {
			String yearo = String.valueOf(dataout.charAt(3));
			String moutho = dataout.substring(5, 7);
			String dayo = dataout.substring(8, 10);
			String houro = dataout.substring(11, 13);
			String minuteo = dataout.substring(14, 16);
			String secondo = dataout.substring(17, 19);
			// Characters 0 and 1 of indata are skipped and the five bytes come from characters 2
			// to 11, so each pair must be valid hex or parseInt throws.
			String data1 = indata.substring(2, 4);
			String data2 = indata.substring(4, 6);
			String data3 = indata.substring(6, 8);
			String data4 = indata.substring(8, 10);
			String data5 = indata.substring(10, 12);

			// Below 10, Integer.valueOf drops the leading zero, so month 03 with year digit 6
			// forms the byte 63.
			if (Integer.parseInt(moutho) < 10) {
				// Every field is added as a hex byte, so decimal date digits count BCD-style: hour
				// 12 adds 0x12 = 18. Only data characters 18-19 and 30-31 enter this sum. Example:
				// indata xx0102030405, status 1, code 2, 2016-03-05 12:30:45 and those data bytes
				// 10 and 20 give 15+1+2+99+5+18+48+69+16+32 = 305 = 0x131.
				int sum = Integer.parseInt(data1, 16)
						+ Integer.parseInt(data2, 16)
						+ Integer.parseInt(data3, 16)
						+ Integer.parseInt(data4, 16)
						+ Integer.parseInt(data5, 16)
						+ Integer.parseInt("0" + status, 16)
						+ Integer.parseInt("0" + code, 16)
						+ Integer.parseInt(yearo + Integer.valueOf(moutho), 16)
						+ Integer.parseInt(dayo, 16)
						+ Integer.parseInt(houro, 16)
						+ Integer.parseInt(minuteo, 16)
						+ Integer.parseInt(secondo, 16)
						+ Integer.parseInt(
								data.substring(18, 32).substring(0, 2), 16)
						+ Integer.parseInt(
								data.substring(18, 32).substring(12, 14), 16);
				// The checksum keeps the last two hex digits of the sum, its low byte, so 0x131
				// becomes 31.
				String hex = Integer.toHexString(sum);
				String temp = hex.substring(hex.length() - 2, hex.length());
				// Layout is 00, the five indata bytes, checksum, 0 plus status, 0 plus code, 00,
				// year-month byte, day, hour, minute, second, then 00. The 0 prefixes fill a byte
				// only when status and code are one character each.
				return "00" + data1 + data2 + data3 + data4
						+ data5 + temp + "0" + status + "0" + code + "00"
						+ yearo + Integer.valueOf(moutho) + dayo + houro
						+ minuteo + secondo + "00";
			} else if ("10".equals(moutho)) {
				// From here on, moutho holds the letter, so both the sum and the frame use e.g.
				// 6A. Only 10, 11 and 12 are matched, and any month of 13 or more drops out of the
				// chain to the final null.
				moutho = "A";
				int sum = Integer.parseInt(data1, 16)
						+ Integer.parseInt(data2, 16)
						+ Integer.parseInt(data3, 16)
						+ Integer.parseInt(data4, 16)
						+ Integer.parseInt(data5, 16)
						+ Integer.parseInt("0" + status, 16)
						+ Integer.parseInt("0" + code, 16)
						+ Integer.parseInt(yearo + moutho, 16)
						+ Integer.parseInt(dayo, 16)
						+ Integer.parseInt(houro, 16)
						+ Integer.parseInt(minuteo, 16)
						+ Integer.parseInt(secondo, 16)
						+ Integer.parseInt(
								data.substring(18, 32).substring(0, 2), 16)
						+ Integer.parseInt(
								data.substring(18, 32).substring(12, 14), 16);
				String hex = Integer.toHexString(sum);
				String temp = hex.substring(hex.length() - 2, hex.length());
				return "00" + data1 + data2 + data3 + data4
						+ data5 + temp + "0" + status + "0" + code + "00"
						+ yearo + moutho + dayo + houro + minuteo + secondo
						+ "00";
			} else if ("11".equals(moutho)) {
				moutho = "B";
				int sum = Integer.parseInt(data1, 16)
						+ Integer.parseInt(data2, 16)
						+ Integer.parseInt(data3, 16)
						+ Integer.parseInt(data4, 16)
						+ Integer.parseInt(data5, 16)
						+ Integer.parseInt("0" + status, 16)
						+ Integer.parseInt("0" + code, 16)
						+ Integer.parseInt(yearo + moutho, 16)
						+ Integer.parseInt(dayo, 16)
						+ Integer.parseInt(houro, 16)
						+ Integer.parseInt(minuteo, 16)
						+ Integer.parseInt(secondo, 16)
						+ Integer.parseInt(
								data.substring(18, 32).substring(0, 2), 16)
						+ Integer.parseInt(
								data.substring(18, 32).substring(12, 14), 16);
				String hex = Integer.toHexString(sum);
				String temp = hex.substring(hex.length() - 2, hex.length());
				return "00" + data1 + data2 + data3 + data4
						+ data5 + temp + "0" + status + "0" + code + "00"
						+ yearo + moutho + dayo + houro + minuteo + secondo
						+ "00";
			} else if ("12".equals(moutho)) {
				moutho = "C";
				int sum = Integer.parseInt(data1, 16)
						+ Integer.parseInt(data2, 16)
						+ Integer.parseInt(data3, 16)
						+ Integer.parseInt(data4, 16)
						+ Integer.parseInt(data5, 16)
						+ Integer.parseInt("0" + status, 16)
						+ Integer.parseInt("0" + code, 16)
						+ Integer.parseInt(yearo + moutho, 16)
						+ Integer.parseInt(dayo, 16)
						+ Integer.parseInt(houro, 16)
						+ Integer.parseInt(minuteo, 16)
						+ Integer.parseInt(secondo, 16)
						+ Integer.parseInt(
								data.substring(18, 32).substring(0, 2), 16)
						+ Integer.parseInt(
								data.substring(18, 32).substring(12, 14), 16);
				String hex = Integer.toHexString(sum);
				String temp = hex.substring(hex.length() - 2, hex.length());
				return "00" + data1 + data2 + data3 + data4
						+ data5 + temp + "0" + status + "0" + code + "00"
						+ yearo + moutho + dayo + houro + minuteo + secondo
						+ "00";
			}
		} else {
			String year = String.valueOf(datain.charAt(3));
			String mouth = datain.substring(5, 7);
			String day = datain.substring(8, 10);
			String hour = datain.substring(11, 13);
			String minute = datain.substring(14, 16);
			String second = datain.substring(17, 19);
			// Seven bytes of data from index 18 are all summed and then copied unchanged to the
			// end of the frame.
			String dataSplit = data.substring(18, 32);
			// 年份只取个位（如2026写成6），与出场时间的写法相同，不限于201x年
			if (Character.isDigit(datain.charAt(2))) {
				if (Integer.parseInt(mouth) < 10) {
					// The sum covers the year-month byte, the BCD-style date bytes, the constants
					// 0x01 and 0x05 that also appear in the frame, and all seven dataSplit bytes.
					// For example, 2016-03-05 12:30:45 contributes 99+5+18+48+69 before the
					// constants add 6.
					int sum = Integer.parseInt(year + Integer.valueOf(mouth), 16)
							+ Integer.parseInt(day, 16)
							+ Integer.parseInt(hour, 16)
							+ Integer.parseInt(minute, 16)
							+ Integer.parseInt(second, 16)
							+ Integer.parseInt("01", 16)
							+ Integer.parseInt("05", 16)
							+ Integer.parseInt(dataSplit.substring(0, 2), 16)
							+ Integer.parseInt(dataSplit.substring(2, 4), 16)
							+ Integer.parseInt(dataSplit.substring(4, 6), 16)
							+ Integer.parseInt(dataSplit.substring(6, 8), 16)
							+ Integer.parseInt(dataSplit.substring(8, 10), 16)
							+ Integer.parseInt(dataSplit.substring(10, 12), 16)
							+ Integer.parseInt(dataSplit.substring(12, 14), 16);
					String hex = Integer.toHexString(sum);
					String temp = hex.substring(hex.length() - 2, hex.length());
					// Layout is 00, year-month byte, day, hour, minute, second, checksum, 0105,
					// then the data bytes. Here the checksum comes before the constant pair.
					return "00" + year + Integer.valueOf(mouth)
							+ day + hour + minute + second + temp + "0105"
							+ dataSplit;
				} else if ("10".equals(mouth)) {
					mouth = "A";
					int sum = Integer.parseInt(year + mouth, 16)
							+ Integer.parseInt(day, 16)
							+ Integer.parseInt(hour, 16)
							+ Integer.parseInt(minute, 16)
							+ Integer.parseInt(second, 16)
							+ Integer.parseInt("01", 16)
							+ Integer.parseInt("05", 16)
							+ Integer.parseInt(dataSplit.substring(0, 2), 16)
							+ Integer.parseInt(dataSplit.substring(2, 4), 16)
							+ Integer.parseInt(dataSplit.substring(4, 6), 16)
							+ Integer.parseInt(dataSplit.substring(6, 8), 16)
							+ Integer.parseInt(dataSplit.substring(8, 10), 16)
							+ Integer.parseInt(dataSplit.substring(10, 12), 16)
							+ Integer.parseInt(dataSplit.substring(12, 14), 16);
					String hex = Integer.toHexString(sum);
					String temp = hex.substring(hex.length() - 2, hex.length());
					return "00" + year + mouth + day + hour
							+ minute + second + temp + "0105" + dataSplit;
				} else if ("11".equals(mouth)) {
					mouth = "B";
					int sum = Integer.parseInt(year + mouth, 16)
							+ Integer.parseInt(day, 16)
							+ Integer.parseInt(hour, 16)
							+ Integer.parseInt(minute, 16)
							+ Integer.parseInt(second, 16)
							+ Integer.parseInt("01", 16)
							+ Integer.parseInt("05", 16)
							+ Integer.parseInt(dataSplit.substring(0, 2), 16)
							+ Integer.parseInt(dataSplit.substring(2, 4), 16)
							+ Integer.parseInt(dataSplit.substring(4, 6), 16)
							+ Integer.parseInt(dataSplit.substring(6, 8), 16)
							+ Integer.parseInt(dataSplit.substring(8, 10), 16)
							+ Integer.parseInt(dataSplit.substring(10, 12), 16)
							+ Integer.parseInt(dataSplit.substring(12, 14), 16);
					String hex = Integer.toHexString(sum);
					String temp = hex.substring(hex.length() - 2, hex.length());
					return "00" + year + mouth + day + hour
							+ minute + second + temp + "0105" + dataSplit;
				} else if ("12".equals(mouth)) {
					mouth = "C";
					int sum = Integer.parseInt(year + mouth, 16)
							+ Integer.parseInt(day, 16)
							+ Integer.parseInt(hour, 16)
							+ Integer.parseInt(minute, 16)
							+ Integer.parseInt(second, 16)
							+ Integer.parseInt("01", 16)
							+ Integer.parseInt("05", 16)
							+ Integer.parseInt(dataSplit.substring(0, 2), 16)
							+ Integer.parseInt(dataSplit.substring(2, 4), 16)
							+ Integer.parseInt(dataSplit.substring(4, 6), 16)
							+ Integer.parseInt(dataSplit.substring(6, 8), 16)
							+ Integer.parseInt(dataSplit.substring(8, 10), 16)
							+ Integer.parseInt(dataSplit.substring(10, 12), 16)
							+ Integer.parseInt(dataSplit.substring(12, 14), 16);
					String hex = Integer.toHexString(sum);
					String temp = hex.substring(hex.length() - 2, hex.length());
					return "00" + year + mouth + day + hour
							+ minute + second + temp + "0105" + dataSplit;
				}
			}
		}
		// Reached for a month of 13 or more, or when datain's third character is not a digit.
		return null;
	}

}
