/*
 * Interface run once through a mapper script with a suffix ext pair.
 */
package demo;

import com.lx.processor.annotation.AptProxyOne;

@AptProxyOne(scriptPath = "scripts/mapper.groovy", ext = {"suffix", "Mapper"})
public interface UserDao {
}
